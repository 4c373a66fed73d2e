/*
 * Saves and lists product combinations under /productcombon. Saving passes a list from the request
 * body to ProductCombonService.saveAll. Listing uses the inherited getList, filtered by the
 * combonType_EQ key that init registers after injection. The list response is trimmed so that each
 * linked product shows only its id and name.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCombon;
import com.cyvotra.product.service.ProductCombonService;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName: ProductCombonController
 * @Description: (商品组合接口类)
 */
@RequestMapping("/productcombon")
@RestController
public class ProductCombonController extends BaseController<ProductCombon,Integer>{

    /**
     * Only the save endpoint uses this service; the list endpoint goes through the base
     * controller.
     */
    @Autowired
    private ProductCombonService service;

    /**
     * bean初始化
     */
    @PostConstruct
    public void init() {
        // This is the only filter key available to list; other request parameters do not narrow it
        // through this setup.
        String[] queryParams = { "combonType_EQ" };
        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public ResponseInfo save(@RequestBody @Valid Map<String,List<ProductCombon>> proCombons, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        // Only the list under the "combonDto" key is saved. A body without that key passes null to
        // saveAll.
        service.saveAll(proCombons.get("combonDto"));
        return new ResponseInfo();
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @MoreSerializeField({
            // Both product and combineProduct are Product objects, so the Product rule below
            // reduces each to id and name.
            @SerializeField(clazz = ProductCombon.class,includes = {"id","combonType","product","combineProduct"}),
            @SerializeField(clazz = Product.class,includes = {"id","name"}),
    })
    public ResponseInfo list(HttpServletRequest request, Paginable paginable) throws GlobalException {
        // The third argument is false, the same value BrandController passes to getList.
        return super.getList(request,paginable,false);
    }

}
