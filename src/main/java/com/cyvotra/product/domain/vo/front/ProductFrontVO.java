/*
 * Storefront view of a product with its chosen display image given as both URL and id. After-sale
 * lists add service guarantees and the selected SKU attributes.
 */
package com.cyvotra.product.domain.vo.front;

import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductSkuAttr;
import com.cyvotra.system.domain.SysConsumerService;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 前台展示的商品及其展示图，售后列表另带保障服务与所选规格
 */
@Getter
@Setter
public class ProductFrontVO {

	private Product product;

	private String showImageUrl;

	private Integer showImageId;

	private List<SysConsumerService> proConsumerServices;

	private List<ProductSkuAttr> proSkuAttrList;
}
