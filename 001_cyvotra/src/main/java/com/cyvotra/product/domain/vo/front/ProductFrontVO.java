package com.cyvotra.product.domain.vo.front;

import com.cyvotra.product.domain.Product;

import lombok.Getter;
import lombok.Setter;

/**
 * 前台展示的商品及其展示图
 */
@Getter
@Setter
public class ProductFrontVO {

	private Product product;

	private String showImageUrl;

	private Integer showImageId;
}
