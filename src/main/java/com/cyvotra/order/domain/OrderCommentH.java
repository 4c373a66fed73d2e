/*
 * JPA entity for the review header of an order, holding three scores plus links to the order, the
 * store and the per-product reviews. Order and store each use a writable Integer id column, with a
 * read-only relation on the same column.
 */
package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.store.domain.Store;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单评价（表头），commentdList 为各商品的评价
 */
@Entity
@Getter
@Setter
public class OrderCommentH extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String orderCode;

	private String memberName;

	/** 物流评分 */
	private Integer express;

	/** 描述相符评分 */
	private Integer matchV;

	/** 服务评分 */
	private Integer service;

	@Column(name = "order_id")
	private Integer orderId;

	@ManyToOne
	@JoinColumn(name = "order_id", insertable = false, updatable = false)
	private Order order;

	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/**
	 * The join column lives on OrderCommentD and is not written from here. Adding a review to this
	 * list does not link it; its commentHId must be set instead.
	 */
	@OneToMany
	@JoinColumn(name = "comment_h_id", insertable = false, updatable = false)
	private List<OrderCommentD> commentdList;
}
