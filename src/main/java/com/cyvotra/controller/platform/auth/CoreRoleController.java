/*
 * Exposes role management under /coreRole: paged and unpaged listing filtered by roleName, one
 * role with its menus, batch delete, save and update. Listing and single fetch go through the
 * generic base-class methods with per-endpoint field filters. Delete, save and update validate the
 * bound body first and then delegate to CoreRoleService.
 */
package com.cyvotra.controller.platform.auth;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.auth.domain.CoreRole;
import com.cyvotra.auth.service.CoreRoleService;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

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
 * <p>Title:CoreRoleController</p>
 * Description：后台角色控制器
 */
@RestController
@RequestMapping("/coreRole")
public class CoreRoleController extends BaseController<CoreRole, Integer> {

    @Autowired
    private CoreRoleService coreRoleService;

    @PostConstruct
    public void init(){

        // roleName_LIKE is the only filter registered for the listing endpoints.
        String[] queryParams={"roleName_LIKE"};

        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page" ,method = RequestMethod.GET)
    @SerializeField(clazz = CoreRole.class,includes = {"id","roleName","remark","createTime"})
    public ResponseInfo listByJpql(HttpServletRequest request, HttpServletResponse response,
                                   @PageableDefault(sort = "id",direction = Sort.Direction.ASC)Pageable pageable)throws GlobalException {

        // When the request carries no sort, @PageableDefault orders pages by id ascending.
        return super.getPage(request,pageable,false);
    }

    @RequestMapping(value = "/list" ,method = RequestMethod.GET)
    @SerializeField(clazz = CoreRole.class,includes = {"id","roleName","remark","createTime"})
    public ResponseInfo list(HttpServletRequest request, HttpServletResponse response,Paginable paginable)throws GlobalException {

        // Returns the same fields as the paged endpoint, but as a plain list driven by Paginable.
        return super.getList(request,paginable,false);
    }

    /**
     * Overridden to attach a filter that limits each linked menu to its id and menuName.
     */
    @Override
    @GetMapping("/get")
    @MoreSerializeField({@SerializeField(clazz = CoreRole.class,includes = {"id","roleName","remark","menus"}),
            @SerializeField(clazz = CoreMenu.class,includes = {"id","menuName"})})
    public ResponseInfo get(Integer id)throws GlobalException {
        return super.get(id);
    }

    @PostMapping("/delete")
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result)throws GlobalException {

        validateBindingResult(result);

        // Every id in the request is passed on, unlike the menu controller, which deletes only the
        // first.
        coreRoleService.deleteBatch(dels.getIds());

        return new ResponseInfo();
    }

    @Override
    @PostMapping("/save")
    public ResponseInfo save(@RequestBody @Valid CoreRole coreRole,BindingResult result)throws GlobalException {

        validateBindingResult(result);
        // Validation runs first, so a role with binding errors never reaches saveRole.
        coreRoleService.saveRole(coreRole);

        return new ResponseInfo();
    }

    @PostMapping("/update")
    public ResponseInfo update(HttpServletRequest request,@RequestBody @Valid CoreRole coreRole,BindingResult result)throws GlobalException {

        validateBindingResult(result);
        // The request parameter is unused; the role goes to updateRole only after validation
        // passes.
        coreRoleService.updateRole(coreRole);
        return new ResponseInfo();
    }

}
