/*
 * Bundles a product with its text, extension, SKUs, attribute values and resources for
 * ProductService.saveDto and updateDto. On update, SKUs are matched by id, while attribute values
 * and resources are replaced as a whole.
 */
package com.cyvotra.product.domain.dto;

import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductAttr;
import com.cyvotra.product.domain.ProductExt;
import com.cyvotra.product.domain.ProductResource;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.product.domain.ProductTxt;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品保存与更新：商品及其扩展信息、详情、SKU、属性值与图片
 */
@Getter
@Setter
public class ProductDTO {

	@NotNull
	private Product product;

	private ProductTxt txt;

	private ProductExt ext;

	private List<ProductSku> skus;

	private List<ProductAttr> proAttrs;

	private List<ProductResource> resources;
}
