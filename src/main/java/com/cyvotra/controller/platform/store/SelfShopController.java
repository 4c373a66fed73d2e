/*
 * REST endpoints under /selfShop that page, list, fetch, create, update and delete stores flagged
 * as self-operated, and check contact-name uniqueness. The page and list handlers first put a
 * fixed search filter on the inherited base controller and then call its query methods, so the
 * filter must be set before each query call. Save fills in product-audit and WeChat flags from the
 * global configuration before passing the store to StoreService. Update, delete and the uniqueness
 * check pass straight through to the service or base class.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.Member;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.service.StoreService;
import com.cyvotra.system.domain.GlobalConfig;
import com.cyvotra.system.domain.GlobalConfigAttr;
import com.cyvotra.system.service.GlobalConfigService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 自营店铺
 *
 */
@RequestMapping("/selfShop")
@RestController
public class SelfShopController extends BaseController<Store, Integer> {

    @Autowired
    private StoreService storeService;

    @Autowired
    private GlobalConfigService configService;

    @PostConstruct
    public void init() {
        // Runs once after injection, before any request, registering storeName_LIKE as the query
        // parameter the base controller accepts.
        String[] queryParams = {"storeName_LIKE"};
        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField({
            // Only these fields are serialized: Store's nested member is reduced to id and
            // username, and categories to id and cateName.
            @SerializeField(clazz = Store.class, includes = {"id","storeName", "storeUsername", "enabled", "createTime","storeExt","member"}),
            @SerializeField(clazz = ProductCategory.class, includes = {"id", "cateName"}),
            @SerializeField(clazz = Member.class, includes = {"id", "username"}),
    })
    public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = {"createTime"}, direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        Map<String, String[]> params = new HashMap<>(16);
        // A new map is built on every call, so each query always carries selfShop = true and only
        // self-operated stores are returned.
        params.put("EQ_selfShop_Boolean", new String[]{"true"});
        super.setSearchParams(params);
        // Same filter and field whitelist as the list handler, but results come back paged, newest
        // createTime first unless the request gives another sort.
        return super.getPage(request, pageable, true);
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @MoreSerializeField({
            @SerializeField(clazz = Store.class, includes = {"id","storeName", "storeUsername", "enabled", "createTime","storeExt","member"}),
            @SerializeField(clazz = ProductCategory.class, includes = {"id", "cateName"}),
            @SerializeField(clazz = Member.class, includes = {"id", "username"}),
    })
    public ResponseInfo list(HttpServletRequest request, Paginable paginable) throws GlobalException {
        Map<String, String[]> params = new HashMap<>(16);
        params.put("EQ_selfShop_Boolean", new String[]{"true"});
        super.setSearchParams(params);
        return super.getList(request, paginable, true);
    }

    @RequestMapping("/get")
    @Override
    @MoreSerializeField({
            // The single-store view shows the contact fields and leaves out createTime and
            // storeExt.
            @SerializeField(clazz = Store.class, includes = {"id","storeName", "storeUsername", "enabled", "member", "contactName", "contactMobile", "contactMail"}),
            @SerializeField(clazz = Member.class, includes = {"id", "username"}),
    })
    public ResponseInfo get(Integer id) throws GlobalException {
        return super.get(id);
    }

    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public ResponseInfo save(HttpServletRequest request, @RequestBody @Valid Store store, BindingResult result) throws Exception {
        // Validation errors in the bound store are handled here before any configuration is read
        // or anything is saved.
        super.validateBindingResult(result);
        GlobalConfig config = configService.get();
        GlobalConfigAttr attr = config.getConfigAttr();
       Boolean productCheck = attr.getProductCheck();
        // The audit flag comes from the global config and overwrites any value sent in the request
        // body.
        store.setIsProductAuditEnable(productCheck);
        Integer wechatPattern = attr.getStoreWechatPublicNumberPattern();
        // Pattern 1 turns WeChat off, and every other value turns it on: a pattern of 1 gives
        // false, and a pattern of 2 gives true.
        if (wechatPattern.equals(1)) {
            store.setIsWechatEnable(false);
        } else {
            store.setIsWechatEnable(true);
        }
        return storeService.saveSelfStore(store);
    }

    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(HttpServletRequest request, @RequestBody @Valid Store store, BindingResult result) throws Exception {
        super.validateBindingResult(result);
        // Unlike save, update does not reread the global config, so the audit and WeChat flags are
        // not reset here.
        return storeService.updateSelfStore(store);
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
        // Every id in the DTO is deleted in one batch call.
        return super.deleteBeatch(dels.getIds());
    }



    /**
     * 验证联系人名称是否唯一
     */
    @RequestMapping(value = "/validContactName", method = RequestMethod.GET)
    public ResponseInfo validContactName(@NotNull String validContactName, Integer id) throws GlobalException {
        // The service result decides the response: true gives a success response, and false gives
        // the CONTACTNAME_ALREADY_EXIST code with its default message.
        Boolean result = storeService.validContactName(validContactName, id);
        return result ? new ResponseInfo(true) :
                new ResponseInfo(StoreErrorCodeEnum.CONTACTNAME_ALREADY_EXIST.getCode(), StoreErrorCodeEnum.CONTACTNAME_ALREADY_EXIST.getDefaultMessage(), false);
    }
}
