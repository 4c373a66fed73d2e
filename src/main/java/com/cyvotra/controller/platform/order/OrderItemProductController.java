/*
 * Returns one order item product for display under /orderitemproduct/get, built by
 * OrderItemProductService.getInfoFront as an OrderItemProductVO. The serialization whitelist on
 * the handler limits the output to product details, descriptive text, templates, resource URLs and
 * the invoice fields of the order extension.
 */
package com.cyvotra.controller.platform.order;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.order.domain.OrderExt;
import com.cyvotra.order.domain.OrderItemProduct;
import com.cyvotra.order.domain.vo.front.OrderItemProductVO;
import com.cyvotra.order.service.OrderItemProductService;
import com.cyvotra.product.domain.ProductResource;
import com.cyvotra.product.domain.ProductTemplate;
import com.cyvotra.product.domain.ProductTxt;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单项商品.
 *
 */
@RestController
@RequestMapping("/orderitemproduct")
public class OrderItemProductController extends BaseController<OrderItemProduct, Integer> {
    @Autowired
    private OrderItemProductService service;

    /**
     * Overrides the base get so that id is a required request parameter and the result is the VO
     * from getInfoFront instead of the super.get lookup.
     */
    @Override
    @GetMapping("/get")
    @MoreSerializeField({
        // Only whitelisted fields appear: the order extension is cut down to its id and invoice
        // taxpayer number, title and type, and nested resources show only their type and URL.
        @SerializeField(clazz = OrderItemProductVO.class, includes = {"id", "proId", "proName", "proTotalCount", "proSkuNumber", "briefIntroduction", "marketPrice", "freight", "comefrom", "skuAttr", "hasInvoice", "productTxt", "consumerServices", "proResources", "orderExt"}),
        @SerializeField(clazz = ProductResource.class, includes = {"isCover", "imageResouce", "videoResource"}),
        @SerializeField(clazz = ResourcesSpaceData.class, includes = {"resourceType", "url"}),
        @SerializeField(clazz = ProductTxt.class, includes = {"pcTxt", "mobileTxt", "topTpl", "bottomTpl"}),
        @SerializeField(clazz = ProductTemplate.class, includes = {"position", "content"}),
        @SerializeField(clazz = OrderExt.class, includes = {"id", "invoiceTaxpayerNum", "invoiceTitle", "invoiceType"})
    })
    public ResponseInfo get(@RequestParam Integer id) throws GlobalException {
        // The VO is wrapped as it comes back; no existence check happens here, so handling of an
        // unknown id is left to the service.
        return new ResponseInfo(this.service.getInfoFront(id));
    }
}
