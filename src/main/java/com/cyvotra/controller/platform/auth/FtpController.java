/*
 * Handles FTP server records under /ftp: a paged listing filtered by ftpName, a single fetch,
 * batch delete, update and save, each delegating to the generic base controller. Delete, update
 * and save discard the base method's response and return a fresh empty ResponseInfo.
 */
package com.cyvotra.controller.platform.auth;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Ftp;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 远程服务器 FTP
 */
@RestController
@RequestMapping("/ftp")
public class FtpController extends BaseController<Ftp, Integer> {

    @PostConstruct
    public void init(){

        // ftpName_LIKE is the only filter registered for the paged listing.
        String[] queryParams={"ftpName_LIKE"};

        super.setQueryParams(queryParams);
    }

    @GetMapping("/page")
    @MoreSerializeField({@SerializeField(clazz = Ftp.class)})
    public ResponseInfo page(HttpServletRequest request, HttpServletResponse response,
                             @PageableDefault(sort = "id",direction = Sort.Direction.DESC)Pageable pageable)throws GlobalException {
        // When the request carries no sort, pages are ordered by id descending, so the highest ids
        // come first.
        return super.getPage(request,pageable,false);
    }


    @PostMapping("/deleteIds")
    public ResponseInfo deleteIds(@RequestBody @Valid DeleteDto details) throws GlobalException{

        Integer[] ids=details.getIds();

        // The base method's ResponseInfo is discarded and an empty one is returned instead,
        // whereas CoreUserController returns it.
        super.deleteBeatch(ids);
        return new ResponseInfo();
    }
    
    @Override
    @GetMapping("/get")
    @MoreSerializeField(@SerializeField(clazz = Ftp.class))
    public ResponseInfo get(Integer id)throws GlobalException {
        // Overridden so the Ftp serialization annotation applies to the single fetch.
        return super.get(id);
    }

    @PostMapping("/update")
    public ResponseInfo update(@RequestBody @Valid Ftp ftp, HttpServletResponse response, BindingResult result)throws GlobalException {
         // The base update's response is dropped, so the client receives an empty ResponseInfo.
         super.update(ftp,result);
         return new ResponseInfo();
    }
    
    @PostMapping("/save")
    public ResponseInfo save(HttpServletRequest request, HttpServletResponse response, @RequestBody @Valid Ftp ftp, BindingResult result)throws GlobalException {
    	// As with update, the base save's response is ignored and an empty ResponseInfo is
    	// returned.
    	super.save(ftp, result);
    	return new ResponseInfo();
    }
    
}
