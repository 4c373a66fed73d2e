/*
 * Serves the back-office menu records under /menuManager: listing by parent, a nested tree, one
 * menu with its linked APIs, create, update, delete, reorder, and show/hide. The sort, delete,
 * saveChild and update endpoints call checkServerMode before any other step; show and hide do not.
 * saveChild and update run the same two checks before writing through CoreMenuService. The first
 * is a routing-identifier uniqueness check in ckRouting, and the second rejects a redirect equal
 * to the page path. The tree endpoint loads menus sorted by sortNum and hands them to getMenuTree,
 * which nests them by parentId starting from the null-parent roots.
 */
package com.cyvotra.controller.platform.auth;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.auth.domain.CoreApi;
import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.auth.domain.dto.CoreMenuDto;
import com.cyvotra.auth.service.CoreMenuService;
import com.cyvotra.common.base.controller.BaseTreeController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.OtherErrorCodeEnum;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;

import java.util.List;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Title:CoreMenuController</p>
 * Description：
 * 后台菜单控制器
 */
@RequestMapping("/menuManager")
@RestController
public class CoreMenuController extends BaseTreeController<CoreMenu, Integer>{

    /**
     * Used for the menu-specific queries and writes; get and sort go through the base class
     * instead.
     */
    @Autowired
    private CoreMenuService service;

    @PostConstruct
    public void init(){
        // Filter names are registered with the base class once, after injection and before any
        // request is served.
        String[] queryParams={"menuName_LIKE","pagePath_EQ","parentId_EQ","platformType_EQ"};
        super.setQueryParams(queryParams);
    }

    /**
     * 根据父Id查询菜单列表
     * @param parentId
     * @param platformType  终端类型
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/list" , method = RequestMethod.GET)
    @MoreSerializeField({@SerializeField(clazz = CoreMenu.class,includes = {"id",
        "accessIdentifier","lowerMenu","show","menuImg","menuName","menuType","metaValue","pagePath","redirectedRouting","routingIdentifier",
        "platformType","nodeIds","deep","sortNum","isChild"})})
    public ResponseInfo list(@RequestParam(value = "parentId", required = false) Integer parentId,@RequestParam Short platformType) throws GlobalException {

        // parentId is optional, so a request without it passes null through to the service
        // together with the required platformType.
        return new ResponseInfo(service.findByParams(parentId,platformType));
    }

    /**
     * 获取树型结构菜单
     * @param request
     * @param paginable
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/tree" , method = RequestMethod.GET)
    public ResponseInfo tree(HttpServletRequest request,Paginable paginable)throws GlobalException{
        // Ascending sortNum matters because getMenuTree keeps list order within each level, so
        // siblings come out in sortNum order.
        paginable.setSort(new Sort(Sort.Direction.ASC,"sortNum"));
        List<CoreMenu> menuList= service.getList(getCommonParams(request),paginable,false);
        return new ResponseInfo(getMenuTree(menuList,null));
    }

    /**
     * 更新排序（子父级排序）
     * */
    @RequestMapping(value = "/sort",method = RequestMethod.POST)
    @Override
    public ResponseInfo sort(@RequestBody(required=false) @Valid SortDto sort, BindingResult result) throws GlobalException {
        // The server-mode check comes first, so the base-class sort is reached only after it.
        super.checkServerMode();
        return super.sort(sort,result);
    }

    @RequestMapping(value = "/delete" , method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
        super.checkServerMode();
        validateBindingResult(result);
       // Only ids[0] is removed, and any further ids are ignored; an empty ids array would throw
       // ArrayIndexOutOfBoundsException here unless DeleteDto validation rejects it first.
       service.remove(dels.getIds()[0]);

        return  new ResponseInfo();
    }

    /**
     * 获取单个菜单信息，并显示子级菜单和关联的Api
     * @param id
     * @return
     * @throws GlobalException
     */
    @Override
    @RequestMapping(value = "/get" ,method = RequestMethod.GET)
    @MoreSerializeField({@SerializeField(clazz = CoreMenu.class,includes = {"id","accessIdentifier",
    "lowerMenu","menuImg","menuName","menuType","metaValue","pagePath","redirectedRouting",
    "routingIdentifier","platformType","apis","parentId","nodeIds","deep","sortNum","show"}),
    @SerializeField(clazz = CoreApi.class,includes = {"id","apiName","perms",
    "apiUrl","requestMethod","useScene","sortNum","platformType"})})
    public ResponseInfo get(Integer id)throws GlobalException {
        // Overridden only to attach the serialization filter, which adds the linked CoreApi list
        // ("apis") with its listed fields.
        return super.get(id);
    }
    
    @RequestMapping(value = "/saveChild",method = RequestMethod.POST)
    public ResponseInfo saveChild(@RequestBody@Valid CoreMenuDto bean, BindingResult result) throws GlobalException {
        super.checkServerMode();
        validateBindingResult(result);
        // A blank routing identifier skips the uniqueness check. A null menu id makes ckRouting
        // treat any existing menu with this routing on the platform as a conflict.
        if(StringUtils.isNotBlank(bean.getRoutingIdentifier())){
            Boolean routing_result=ckRouting(bean.getRoutingIdentifier(),bean.getPlatformType(),null);
            if(!routing_result){
                return new ResponseInfo(UserErrorCodeEnum.ROUTING_ALRERADY_EXIST.getCode(),
                        UserErrorCodeEnum.ROUTING_ALRERADY_EXIST.getDefaultMessage());
            }
        }
       // Example: redirectedRouting "/home" with pagePath "/home" is refused with an error code. A
       // blank redirect skips the comparison entirely.
       if(StringUtils.isNotBlank(bean.getRedirectedRouting()) && Objects.equals(bean.getRedirectedRouting(),bean.getPagePath())){
           return new ResponseInfo(OtherErrorCodeEnum.REDIRECTROUTING_EQUALS_PAGEPATH.getCode(),
                   OtherErrorCodeEnum.REDIRECTROUTING_EQUALS_PAGEPATH.getDefaultMessage());
       }
        // The save is reached only when both checks pass; failures are returned as coded
        // ResponseInfo objects rather than thrown.
        service.save(bean);
        return new ResponseInfo();
    }

    @RequestMapping(value = "/update",method = RequestMethod.POST)
    public ResponseInfo update(@RequestBody @Valid CoreMenuDto bean, BindingResult result) throws GlobalException {
        super.checkServerMode();
        validateBindingResult(result);
        if(StringUtils.isNotBlank(bean.getRoutingIdentifier())){
            // Passing the bean's own id lets a menu keep its current routing identifier without
            // being reported as a duplicate of itself.
            Boolean result_routing=ckRouting(bean.getRoutingIdentifier(),bean.getPlatformType(),bean.getId());

            if(!result_routing){
                return new ResponseInfo(UserErrorCodeEnum.ROUTING_ALRERADY_EXIST.getCode(),
                        UserErrorCodeEnum.ROUTING_ALRERADY_EXIST.getDefaultMessage());
            }
        }

        if(StringUtils.isNotBlank(bean.getRedirectedRouting()) && Objects.equals(bean.getRedirectedRouting(),bean.getPagePath())){
            return new ResponseInfo(OtherErrorCodeEnum.REDIRECTROUTING_EQUALS_PAGEPATH.getCode(),
                    OtherErrorCodeEnum.REDIRECTROUTING_EQUALS_PAGEPATH.getDefaultMessage());
        }

        // As in saveChild, the update runs only after the routing and redirect checks have passed.
        service.update(bean);
        return new ResponseInfo();
    }

    @RequestMapping(value = "/checkRouting",method = RequestMethod.GET)
    public ResponseInfo checkRouting(@RequestParam String routing,
                                     @RequestParam(name = "id",required = false)Integer id,
                                     @RequestParam Short platformType)throws GlobalException{

        // Wraps ckRouting's answer, where true means the routing may be used; id is optional, as
        // on create.
        return new ResponseInfo(ckRouting(routing,platformType,id));
    }

    /**
     * Only the first id is shown, wrapped in a one-element array; no server-mode check is made
     * here.
     */
    @RequestMapping(value = "/show" , method = RequestMethod.POST)
    public ResponseInfo enable(@RequestBody @Valid DeleteDto bean, BindingResult result) throws GlobalException {

        validateBindingResult(result);
        service.show(new Integer[]{bean.getIds()[0]});

        return  new ResponseInfo();
    }

    @RequestMapping(value = "/hide" , method = RequestMethod.POST)
    public ResponseInfo disable(@RequestBody @Valid DeleteDto bean, BindingResult result) throws GlobalException {

        validateBindingResult(result);
        // Mirrors the show endpoint: only ids[0] is hidden, and no server-mode check is made.
        service.hide(new Integer[]{bean.getIds()[0]});

        return  new ResponseInfo();
    }

    /**
     *   检验路由的唯一性
     * @return
     */
    private Boolean ckRouting(final String routing,Short platCode,Integer menuId) throws GlobalException {

        // Looks up whichever menu currently holds this routing on the given platform, or null if
        // none does.
        CoreMenu routingMenu=service.findByRouting(routing,platCode);

        // Creating: any holder means the routing is taken. Updating: it is taken only if a holder
        // exists and the edited menu's stored routing differs. Example: menu 5 stores "user" and
        // asks for "user", so the result is true. Menu 5 asks for "role", held by menu 7, so the
        // result is false.
        if(menuId == null){
            if(routingMenu != null){
                return false;
            }
        }else{
            CoreMenu coreMenu= service.findById(menuId);
            if(routingMenu != null && !routing.equals(coreMenu.getRoutingIdentifier())){
                return false;
            }
        }
        return true;
    }

    /**
     * 递归获取子菜单树结构
     * @param lists
     * @return
     * */
    public JSONArray getMenuTree(List<CoreMenu> lists,Integer pid)throws GlobalException{
        // A null list yields an empty array rather than null.
        JSONArray arrys=new JSONArray();
        if(lists == null)return arrys;
        for(CoreMenu t : lists){
            JSONObject jsonObject=new JSONObject();

            // The == comparison covers the root case, where both parentId and pid are null. The
            // intValue comparison is needed because boxed Integers outside -128..127 are distinct
            // objects. For example, pid 200 and parentId 200 fail == but match here.
            if(t.getParentId() == pid || (t.getParentId() != null && pid != null && t.getParentId().intValue() == pid.intValue())){

                jsonObject.put("id",t.getId());
                jsonObject.put("name",t.getMenuName());
                jsonObject.put("parentId",t.getParentId());
                // isAuth is true only when menuType equals 2.
                jsonObject.put("isAuth",t.getMenuType().shortValue() == 2);

                // Each child level rescans the whole list. A menu whose parentId names an id not
                // in the list is never reached from a root and is left out of the tree.
                JSONArray childs=getMenuTree(lists,t.getId());
                // Leaf nodes get no "childs" key at all, rather than an empty array.
                if(childs.size()>0){
                    jsonObject.put("childs",childs);
                }
                arrys.add(jsonObject);
            }
        }
        return arrys;
    }
}
