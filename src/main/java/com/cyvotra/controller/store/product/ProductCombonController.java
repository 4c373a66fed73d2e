/*
 * Exposes save and list endpoints for product combinations. After injection, init registers
 * combonType_EQ as a query parameter name for the base controller's list handling. Save checks the
 * bean validation result, then hands the list found under the combonDto key of the request body to
 * the service in one call. List delegates to the base controller's paged query, while the
 * serialize annotation trims each combination and its linked products to a few fields.
 */
package com.cyvotra.controller.store.product;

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
 * 商品组合
 *
 */
@RequestMapping("/productcombon")
@RestController
public class ProductCombonController extends BaseController<ProductCombon,Integer> {

    /**
     * Save uses this typed service through this.service, while list goes through the base
     * controller's own getList.
     */
    @Autowired
    private ProductCombonService service;

    @PostConstruct
    public void init() {
        // Registers combonType as an equality filter, so list can be narrowed by combination type.
        String [] queryParams = {"combonType_EQ"};
        super.setQueryParams(queryParams);
    }
    /**
     * 保存
     */
    @RequestMapping(value = "/save",method = RequestMethod.POST)
    public ResponseInfo save(@RequestBody @Valid Map<String, List<ProductCombon>> proCombons, BindingResult result) throws GlobalException {
        // Validation errors are handled by the base helper before anything is saved.
        super.validateBindingResult(result);
        // Only the combonDto key of the body is read; other keys are ignored, and a missing key
        // passes null to saveAll.
        this.service.saveAll(proCombons.get("combonDto"));
        return new ResponseInfo();
    }

    /**
     * 查询所有
     */
    @MoreSerializeField({
            // Product and combineProduct are nested Product objects, and the second rule trims
            // them to id and name.
            @SerializeField(clazz = ProductCombon.class,includes = {"id","combonType","product","combineProduct"}),
            @SerializeField(clazz = Product.class,includes = {"id","name"})
    })
    @RequestMapping(value = "/list",method = RequestMethod.GET)
    public ResponseInfo list(HttpServletRequest request,Paginable paginable) throws GlobalException{
        return super.getList(request,paginable,false);
    }

}
