/*
 * Provides read and update endpoints for category navigation records under /productcategorynavi.
 * Both go to ProductCategoryNaviService rather than to the inherited BaseController logic. The
 * read returns the service's getInfo result, which carries nested category and brand entries. The
 * annotation trims those entries to a few fields each.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.ProductCategoryNavi;
import com.cyvotra.product.domain.vo.SortBrandVO;
import com.cyvotra.product.domain.vo.SortProductCategoryVO;
import com.cyvotra.product.service.ProductCategoryNaviService;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName: ProductCategoryNaviController
 * @Description: (商品栏目接口类)
 */
@RequestMapping("/productcategorynavi")
@RestController
public class ProductCategoryNaviController extends BaseController<ProductCategoryNavi,Integer>{

    /**
     * Both endpoints below go through this service; no inherited query logic is used.
     */
    @Autowired
    private ProductCategoryNaviService service;

    @Override
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    @MoreSerializeField({
            // These rules trim the nested category, brand and resource entries in getInfo's result
            // to the fields listed.
            @SerializeField(clazz = SortProductCategoryVO.class,includes = {"id","cateName","productTypeId","sortNum"}),
            @SerializeField(clazz = SortBrandVO.class,includes = {"id","name","url","resourcesSpaceData","sortNum"}),
            @SerializeField(clazz = ResourcesSpaceData.class,includes = {"id","url","resourceType"})
    })
    public ResponseInfo get(@RequestParam Integer id) throws GlobalException {
        // id is a required request parameter, so a request without it fails binding before getInfo
        // is called.
        return new ResponseInfo(service.getInfo(id));
    }

    @Override
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(@RequestBody @Valid ProductCategoryNavi bean, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        // Binding errors are checked first, so only a valid record reaches updateInfo.
        service.updateInfo(bean);
        return new ResponseInfo();
    }


}
