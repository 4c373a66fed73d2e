/*
 * Serves product category endpoints under /productcategory for a parent/child category tree:
 * paging, children of a parent, tree building, lookup, update, create, batch update and delete,
 * show/hide and virtual flags, and sorting. Paging, lookup and sort use the inherited
 * BaseTreeController logic, and the tree endpoint also uses that class's getChildTree to shape
 * results. All other reads and writes go to ProductCategoryService. Most write endpoints check
 * binding errors before calling the service.
 */
package com.cyvotra.controller.platform.product;

import com.alibaba.fastjson.JSONArray;
import com.cyvotra.common.base.controller.BaseTreeController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.dto.ProductCategoryDTO;
import com.cyvotra.product.service.ProductCategoryService;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName: ProductCategoryController
 * @Description: (商品分类接口类)
 */
@RequestMapping("/productcategory")
@RestController
public class ProductCategoryController extends BaseTreeController<ProductCategory,Integer>{

    /**
     * Category-specific queries and updates go through this service, including the list used to
     * build the full tree.
     */
    @Autowired
    private ProductCategoryService service;

    /**
     * bean初始化
     */
    @PostConstruct
    public void init() {
        // Only a name filter is registered, and the inherited getPage in the page endpoint applies
        // it.
        String[] queryParams = { "cateName_LIKE" };
        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page",method = RequestMethod.GET)
    @MoreSerializeField(@SerializeField(clazz = ProductCategory.class,includes = {"id","cateName","bondPrice","commissionRate","sortNum","show","topLevel","virtual"}))
    public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "sortNum", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
        // Without a sort in the request, categories are paged by sortNum ascending.
        return super.getPage(request,pageable,true);
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @MoreSerializeField(@SerializeField(clazz = ProductCategory.class,includes = {"id","cateName"}))
    public ResponseInfo list(@RequestParam(value = "parentId", required = false) Integer parentId) throws GlobalException {
        // When parentId is absent, null is passed to findByParentId unchanged.
        return new ResponseInfo(service.findByParentId(parentId));
    }


    @RequestMapping(value = "/tree",method = RequestMethod.GET)
    public ResponseInfo tree(HttpServletRequest request,Paginable paginable) throws GlobalException {
        List<ProductCategory> cateList = null;
        JSONArray responseData = null;
        // The parameter is read as raw text rather than bound. A non-blank value that is not a
        // number makes Integer.valueOf throw NumberFormatException.
        String parentId = request.getParameter("parentId");
        if (StringUtils.isNotBlank(parentId)) {
            cateList = service.findByParentId(Integer.valueOf(parentId));
            // With a parent given, only its direct children are loaded. Here getChildTree is
            // called with true, while the full-list branch below passes false. Both branches add
            // cateName and productTypeId to each node.
            responseData = super.getChildTree(cateList, true, new String[] {"cateName","productTypeId"});
        } else {
            // Any sort sent with the request is replaced, so the full tree is always read in
            // ascending sortNum order.
            paginable.setSort(new Sort(Sort.Direction.ASC,"sortNum"));
            cateList = service.getList(super.getCommonParams(request), paginable, false);
            responseData = super.getChildTree(cateList, false, new String[] {"cateName","productTypeId"});
        }
        return new ResponseInfo(responseData);
    }


    @RequestMapping(value = "/getChild", method = RequestMethod.GET)
    @MoreSerializeField(@SerializeField(clazz = ProductCategory.class,
            includes = {"id","cateName","bondPrice","commissionRate","sortNum","show","topLevel","virtual","nodeIds","isChild","productTypeId"}))
    public ResponseInfo getChild(@RequestParam(value = "parentId", required = false) Integer parentId) throws GlobalException{
        // This is the same parent lookup as list, but the response keeps more fields, including
        // nodeIds, isChild and productTypeId.
        List<ProductCategory> cateList = service.findByParentId(parentId);
        return new ResponseInfo(cateList);
    }


    @Override
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    @MoreSerializeField({
            // The response includes parent and nodeIds for the category's place in the tree, and
            // only id and url from its resource space data.
            @SerializeField(clazz = ProductCategory.class,includes = {"id","cateName","nameAlias","bondPrice","commissionRate","show","virtual","cateTitle","cateKewords","sortNum","templatePath","cateDescription","productTypeId","resourcesSpaceId","resourcesSpace","parent","nodeIds"}),
                    @SerializeField(clazz = ResourcesSpaceData.class,includes = {"id","url"})
            })
    public ResponseInfo get(Integer id) throws GlobalException {
        return super.get(id);
    }

    /**
     * No method is given, so this path answers every HTTP method.
     */
    @RequestMapping("/update")
    public ResponseInfo update(HttpServletRequest request, @RequestBody @Valid ProductCategory category,BindingResult result) throws Exception{
        // Binding errors are checked before updateInfo runs, so an invalid category never reaches
        // the service.
        super.validateBindingResult(result);
        service.updateInfo(category);
        return new ResponseInfo();
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        // Deletion goes to the category service's deleteBatch rather than to an inherited batch
        // delete.
        service.deleteBatch(dels.getIds());
        return new ResponseInfo();
    }

    @RequestMapping(value = "/saveChild",method = RequestMethod.POST)
    public ResponseInfo saveChild(@RequestBody @Valid ProductCategory productCategory, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        // Creation goes through the service's save, after the same binding check used by update.
        service.save(productCategory);
        return new ResponseInfo();

    }

    @RequestMapping(value = "/updateBatch",method = RequestMethod.POST)
    public ResponseInfo updateBatch(@RequestBody @Valid Map<String,List<ProductCategoryDTO>> categoryDTOList, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        // Only the list under the "categoryDto" key is used. If that key is missing, get returns
        // null and null is passed to updateBatch.
        service.updateBatch(categoryDTOList.get("categoryDto"));
        return new ResponseInfo();
    }

    @RequestMapping(value = "/show",method = RequestMethod.POST)
    public ResponseInfo enable(@RequestBody @Valid DeleteDto bean, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        // DeleteDto only carries the ids here. The same body shape serves hide, virtual and
        // disVirtual.
        service.show(bean.getIds());
        return new ResponseInfo();
    }

    @RequestMapping(value = "/hide",method = RequestMethod.POST)
    public ResponseInfo disable(@RequestBody @Valid DeleteDto bean, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        service.hide(bean.getIds());
        return new ResponseInfo();
    }

    @RequestMapping(value = "/virtual",method = RequestMethod.POST)
    public ResponseInfo virtual(@RequestBody @Valid DeleteDto bean, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        service.virtual(bean.getIds());
        return new ResponseInfo();
    }

    @RequestMapping(value = "/disVirtual",method = RequestMethod.POST)
    public ResponseInfo disVirtual(@RequestBody @Valid DeleteDto bean, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        service.disVirtual(bean.getIds());
        return new ResponseInfo();
    }

    @Override
    @RequestMapping(value = "/sort", method = RequestMethod.POST)
    public ResponseInfo sort(@RequestBody(required = false) @Valid SortDto sort, BindingResult result) throws GlobalException {
        // checkServerMode runs before any sorting. Because the body is optional, sort can be null
        // when it reaches the inherited sort.
        super.checkServerMode();
        return super.sort(sort, result);
    }
}
