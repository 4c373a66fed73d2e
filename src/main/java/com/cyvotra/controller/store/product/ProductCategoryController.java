/*
 * Serves the current store's product categories. getChild returns the children of a parent, with
 * parentId optional, filtered by the store's id and self-run flag. get returns one category with a
 * wider field whitelist, and findAll builds a category tree whose source list depends on whether
 * the store is self-run. The MoreSerializeField annotations choose which properties of each class
 * reach the JSON response.
 */
package com.cyvotra.controller.store.product;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreTreeController;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.service.ProductCategoryService;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 店铺商品分类
 *
 */
@RequestMapping("/productcategory")
@RestController
public class ProductCategoryController extends BaseStoreTreeController<ProductCategory,Integer> {
    @Autowired
    private ProductCategoryService service;

    @RequestMapping(value = "/getChild",method = RequestMethod.GET)
    @MoreSerializeField({
            @SerializeField(clazz = ProductCategory.class,includes = {"id","cateName","bondPrice","commissionRate","sortNum","show","topLevel","virtual","nodeIds",
                    "isChild","productTypeId"})
    })
    public ResponseInfo getChild(@RequestParam(value = "parentId",required = false)Integer parentId, HttpServletRequest request) throws GlobalException{
        Store store = SystemContextUtils.getStore(request);
        // parentId may arrive as null; the store's selfShop flag goes to the service along with
        // its id.
        return new ResponseInfo(this.service.findByStoreIdAndParentId(store.getId(),parentId,store.getSelfShop()));
    }
    /**
     * 根据id获取
     */
    @Override
    @MoreSerializeField({
            @SerializeField(clazz = ProductCategory.class,includes = {"id","cateName","nameAlias","bondPrice","commissionRate","show","virtual","cateTitle",
                    "cateKewords","sortNum","templatePath","cateDescription","productTypeId","resourcesSpaceId","resourcesSpace","parent","nodeIds"}),
            @SerializeField(clazz = ResourcesSpaceData.class,includes = {"id","url"})
    })
    @GetMapping("/get")
    public ResponseInfo get(Integer id) throws GlobalException {
        // Overridden to attach this field whitelist; loading is left to the base controller.
        return super.get(id);
    }

    /**
     * 查询所有商品分类
     */
    @RequestMapping(value = "/tree",method = RequestMethod.GET)
    public ResponseInfo findAll(HttpServletRequest request,Paginable paginable) throws GlobalException {
        // Replaces any requested sort so categories come back in ascending sortNum order.
        paginable.setSort(new Sort(Sort.Direction.ASC, "sortNum"));
        Store store = SystemContextUtils.getStore(request);
        List<ProductCategory> cateList = null;
        if(store.getSelfShop()) {//自营店铺
            // Self-run stores get the list queried with a null store, a null parent and the
            // self-run flag set, not a list tied to their own store id.
            cateList = this.service.findByStoreIdAndParentId(null,null,true);
        }else {//非自营店铺
            // Other stores are limited to the descendants of their sale category, read with the
            // paging settings above.
            cateList = this.service.getAllChilds(store.getSaleCateId(),paginable);
        }
        // Both branches feed the inherited getChildTree, which receives false and the property
        // names cateName and productTypeId.
        return new ResponseInfo(super.getChildTree(cateList,false,"cateName","productTypeId"));
    }

}
