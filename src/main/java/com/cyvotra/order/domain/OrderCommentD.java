/*
 * JPA entity for the review of one product within an order, holding the member's text, the store's
 * reply and attached images.
 */
package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单中一个商品的评价
 */
@Entity
@Getter
@Setter
public class OrderCommentD extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Links this review to its OrderCommentH. The header maps this column read-only through
	 * commentdList, so this field is what writes the link.
	 */
	@Column(name = "comment_h_id")
	private Integer commentHId;

	@ManyToOne
	private Product product;

	private String productSkuName;

	private Integer matchV;

	/** 会员的评价 */
	private String content;

	/** 商家的回复 */
	private String storeContent;

	/** 晒图 */
	@ManyToMany
	private List<ResourcesSpaceData> spaceDataList;
}
