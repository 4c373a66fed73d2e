/*
 * JPA entity storing product fields in its own columns at order time, alongside links to the live
 * product, SKU, cover image and product text.
 */
package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.product.domain.ProductTxt;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 下单时的商品快照
 */
@Entity
@Getter
@Setter
public class OrderItemProduct extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning side of the one-to-one with OrderItem.
	 */
	@OneToOne
	private OrderItem orderItem;

	@ManyToOne
	private Product product;

	@ManyToOne
	private ProductSku productSku;

	@ManyToOne
	private ResourcesSpaceData coverImage;

	/**
	 * This field and the ones below are held on this row, separately from the linked Product and
	 * ProductSku.
	 */
	private String proName;

	private String proSkuNumber;

	private String briefIntroduction;

	private BigDecimal marketPrice;

	private BigDecimal freight;

	/** 商品来源 */
	private String comefrom;

	/** 规格描述 */
	private String skuAttr;

	private Boolean hasInvoice;

	@ManyToOne
	private ProductTxt productTxt;
}
