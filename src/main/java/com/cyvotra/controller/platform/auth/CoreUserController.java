/*
 * Exposes back-office user management under /coreUser: paged listing, single fetch with roles,
 * batch delete, enable and disable, save, update, name and mail availability checks, and a routing
 * tree. Paging, fetch and delete use the generic base class. Enable, disable, save, update, the
 * checks and the routing tree delegate to CoreUserService. Save and update return the service's
 * ResponseInfo unchanged, so its codes and messages reach the client as they are.
 */
package com.cyvotra.controller.platform.auth;

import com.cyvotra.auth.domain.CoreRole;
import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.auth.domain.vo.SortMenuVO;
import com.cyvotra.auth.service.CoreUserService;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Title:CoreUserController</p>
 * Description：
 * 后台用户控制器
 */
@RestController
@RequestMapping("/coreUser")
public class CoreUserController extends BaseController<CoreUser, Integer> {

    @Autowired
    private CoreUserService coreUserService;

    @PostConstruct
    public void init(){

        // Two entries tie startTime and endTime to createTime, one with GTE and one with LTE,
        // alongside a username LIKE filter and a Boolean enabled filter.
        String[] queryParams={"username_LIKE","[startTime,createTime]_GTE_Date",
                "[endTime,createTime]_LTE_Date","enabled_EQ_Boolean"};

        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page" ,method = RequestMethod.GET)
    @MoreSerializeField({@SerializeField(clazz = CoreUser.class,includes = {"id","username","email","lastLoginIp","enabled","createTime","roleNames"})})
    public ResponseInfo listByJpql(HttpServletRequest request, HttpServletResponse response,
                                   @PageableDefault(sort = "id",direction = Sort.Direction.ASC)Pageable pageable)throws GlobalException {

        // When the request carries no sort, pages are ordered by id ascending; roleNames is among
        // the serialized fields.
        return super.getPage(request,pageable,false);
    }

    @Override
    @GetMapping("/get")
    @MoreSerializeField({@SerializeField(clazz = CoreUser.class,includes = {"id","username","email","enabled","roles"}),
            @SerializeField(clazz = CoreRole.class,includes = {"id","roleName"})})
    public ResponseInfo get(Integer id)throws GlobalException {
        // Overridden to attach a filter that limits each linked role to its id and roleName.
        return super.get(id);
    }

    @PostMapping("/delete")
    public ResponseInfo delete(HttpServletResponse response, @RequestBody @Valid DeleteDto dels) throws GlobalException {

        // There is no BindingResult parameter, so a DeleteDto that fails @Valid is rejected by
        // Spring before this runs. The base method's own response is returned.
        return super.deleteBeatch(dels.getIds());
    }

    @PostMapping("/enable")
    public ResponseInfo enableCoreUser(HttpServletRequest request,HttpServletResponse response, @RequestBody @Valid DeleteDto dels) throws GlobalException {
        // All ids are enabled in one call; the body is validated by @Valid only, with no
        // validateBindingResult step.
        coreUserService.enableUser(dels.getIds());
        return new ResponseInfo();
    }

    @PostMapping("/disable")
    public ResponseInfo disableCoreUser(HttpServletRequest request,HttpServletResponse response, @RequestBody @Valid DeleteDto dels) throws GlobalException {
        // Counterpart of enable: every id in the request is passed to disableUser.
        coreUserService.disableUser(dels.getIds());
        return new ResponseInfo();
    }

    @PostMapping("/save")
    public ResponseInfo saveUser(@RequestBody @Valid CoreUser coreUser, BindingResult result) throws Exception {

        validateBindingResult(result);

        // Binding errors are handled first; the service then builds the whole response.
        return coreUserService.saveUser(coreUser);
    }

    @PostMapping("/update")
    public ResponseInfo update(HttpServletRequest request,@RequestBody @Valid CoreUser coreUser,BindingResult result)throws Exception {

        validateBindingResult(result);

        // Like save, the service's response is returned as is, after binding validation.
        return coreUserService.updateUser(coreUser);
    }

    @RequestMapping(value = "/validName",method = RequestMethod.GET)
    public ResponseInfo validName(@NotNull String validName)throws GlobalException {
        Boolean result=coreUserService.validName(validName);
        // The service's Boolean is turned into a ResponseInfo carrying true or false.
        return result ? new ResponseInfo(true) : new ResponseInfo(false);
    }
    
    @RequestMapping(value = "/validMail",method = RequestMethod.GET)
    public ResponseInfo validMail(@NotNull String validMail,Integer id)throws GlobalException {
    	// The optional id is passed to the service together with the address.
    	Boolean result=coreUserService.validMail(validMail, id);
    	return result ? new ResponseInfo(true) : new ResponseInfo(false);
    }

    @RequestMapping(value = "/routingList" ,method = RequestMethod.GET)
    @MoreSerializeField({@SerializeField(clazz = SortMenuVO.class,excludes = {"parentId"})})
    public ResponseInfo routingList()throws GlobalException{

        // Passes null as the starting argument of routingTree; parentId is dropped from each
        // SortMenuVO in the output.
        return new ResponseInfo(coreUserService.routingTree(null));
    }
}
