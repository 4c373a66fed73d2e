/*
 * Provides platform-side REST endpoints under /storeProductCate for one store's product
 * categories. Listing builds a filter map whose keys follow an "OP_field_Type" pattern, hands it
 * to StoreProductCategoryService.getList, then orders the rows by sortNum. Single get, save,
 * update, delete and the tree query also go through the service, while sort is handled by the
 * inherited BaseTreeController logic. The MoreSerializeField annotations limit which
 * StoreProductCategory properties each endpoint writes to the JSON.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseTreeController;
import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreProductCategory;
import com.cyvotra.store.service.StoreProductCategoryService;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description:平台端商家商品分类管理
 */
@RequestMapping("/storeProductCate")
@RestController
public class StoreProductCategoryController extends BaseTreeController<StoreProductCategory, Integer> {

    /**
     * Injected by Spring and called by every endpoint except /sort, which relies on the base
     * class.
     */
    @Autowired
    private StoreProductCategoryService storeProductCategoryService;

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @MoreSerializeField(@SerializeField(clazz = StoreProductCategory.class, includes = {"id", "cateName", "sortNum", "isShow", "createTime", "updateTime", "nodeIds", "isChild"}))
    public ResponseInfo storeCategory(Paginable paginable, HttpServletRequest request) throws GlobalException {
        // These filters are read straight from the raw request rather than bound as method
        // parameters.
        String parentId = request.getParameter("parentId");
        String cateName = request.getParameter("cateName");
        Map<String, String[]> params = new HashMap<>(16);
        // The store filter is always added, so results are confined to the storeId the caller
        // sends.
        params.put("EQ_storeId_Integer", new String[]{request.getParameter("storeId")});
        // Only one level filter is applied, in this order: name search, then parentId, then top
        // level. For example, cateName=shoe with parentId=5 sends only the LIKE filter, so
        // matching categories at any depth come back.
        if (StringUtils.isNotBlank(cateName)) {
            params.put("LIKE_cateName_String", new String[]{cateName});
        } else if (StringUtils.isNotBlank(parentId)) {
            params.put("EQ_parentId_Integer", new String[]{parentId});
        } else {
            // Top-level case: the key itself carries the condition, so its value array is null.
            params.put("NULL_parentId_Integer", null);
        }
        List<StoreProductCategory> categories = storeProductCategoryService.getList(params, paginable, false);
        // The sort runs after paging, so it orders only the returned page, and a row with a null
        // sortNum makes the comparator throw NullPointerException.
        categories = categories.stream().sorted(Comparator.comparing(AbstractSortDomain::getSortNum)).collect(Collectors.toList());
        return new ResponseInfo(categories);
    }

    /**
     * Returns one category with the detail and SEO-style fields the edit form needs, including
     * parentId, which the list view omits.
     */
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    @MoreSerializeField(@SerializeField(clazz = StoreProductCategory.class, includes = {"id", "cateName", "parentId", "isShow", "isTop", "title", "keywords", "description"}))
    public ResponseInfo getcategory(Integer id) throws GlobalException {
        return new ResponseInfo(storeProductCategoryService.get(id));
    }

    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public ResponseInfo save(@RequestBody @Valid StoreProductCategory storeProductCategory) throws GlobalException {
        storeProductCategoryService.save(storeProductCategory);
        return new ResponseInfo();
    }

    @Override
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(@RequestBody @Valid StoreProductCategory storeProductCategory, BindingResult result) throws GlobalException {
        storeProductCategoryService.update(storeProductCategory);
        return new ResponseInfo();
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delcategory(@RequestBody @Valid DeleteDto dels) throws GlobalException {
        // The service builds the ResponseInfo itself, so it decides whether the deletion is
        // reported as a success or an error.
        return storeProductCategoryService.deleteCategory(dels.getIds());
    }

    @RequestMapping(value = "/tree", method = RequestMethod.GET)
    public ResponseInfo findAll(@RequestParam Integer storeId, HttpServletRequest request, Paginable paginable) throws GlobalException {
        //只获取该商家的所有分类
        List<StoreProductCategory> cateList = storeProductCategoryService.selectCategory(storeId);
        // Hands the flat list of this store's categories to the inherited getChildTree, with
        // cateName as the one named field.
        return new ResponseInfo(super.getChildTree(cateList, false, new String[]{"cateName"}));
    }

    @Override
    @RequestMapping(value = "/sort", method = RequestMethod.POST)
    public ResponseInfo sort(@RequestBody @Valid SortDto sorts, BindingResult result) throws GlobalException {
        // Overridden only to attach the /sort mapping, and it passes the DTO and binding result on
        // unchanged.
        return super.sort(sorts, result);
    }

}
