/*
 * Returned by ProductService.getInfoBack for the back-office edit page. It holds the same parts
 * ProductDTO sends back on save, plus the type, its attributes split into ordinary and sales
 * lists, and the product's consumer services.
 */
package com.cyvotra.product.domain.vo.back;

import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductAttr;
import com.cyvotra.product.domain.ProductExt;
import com.cyvotra.product.domain.ProductResource;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.product.domain.ProductTxt;
import com.cyvotra.product.domain.ProductType;
import com.cyvotra.system.domain.SysConsumerService;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 后台编辑商品所需的全部信息
 */
@Getter
@Setter
public class ProductBackVO {

	private Product product;

	private ProductTxt txt;

	private ProductExt ext;

	private List<ProductSku> skus;

	/** 类型的普通属性 */
	private List<ProductTypeAttrVO> proTypeAttrs;

	/** 类型的销售属性 */
	private List<ProductTypeAttrVO> skuTypeAttrs;

	/**
	 * Attribute values the product already holds, as distinct from the type's attribute
	 * definitions above.
	 */
	private List<ProductAttr> proAttrs;

	private List<ProductResource> resources;

	private List<SysConsumerService> proConsumerServices;

	private ProductType productType;
}
