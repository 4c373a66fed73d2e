/*
 * Carries the product fields written into a search index document through
 * ProductLuceneService.updateDocument and ProductService.updateLocal.
 */
package com.cyvotra.product.domain.dto;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品索引文档的字段
 */
@Getter
@Setter
public class ProductLucene {

	private String name;

	private String summary;

	private BigDecimal salePrice;

	private Integer categoryId;

	private Integer storeId;

	private Integer brandId;

	private String coverImage;
}
