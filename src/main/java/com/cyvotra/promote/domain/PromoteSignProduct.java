/*
 * JPA entity for one product submitted in a sign-up, reviewed on its own with a check status and
 * refusal reason. It repeats the promotion and store ids of its sign-up. sign owns its foreign key
 * and is the owning side of PromoteSign.products, while promotion, store and product are written
 * through Integer ids with read-only associations.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;
import com.cyvotra.store.domain.Store;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 报名的商品，逐个审核
 */
@Entity
@Getter
@Setter
public class PromoteSignProduct extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * checkStatus values: 0 waiting, 1 passed, 2 failed.
	 */
	public static final Short CHECK_STATUS_WAIT = 0;
	public static final Short CHECK_STATUS_PASS = 1;
	public static final Short CHECK_STATUS_FAIL = 2;

	@ManyToOne
	private PromoteSign sign;

	@Column(name = "promote_id")
	private Integer promoteId;

	@ManyToOne
	@JoinColumn(name = "promote_id", insertable = false, updatable = false)
	private Promote promote;

	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	@Column(name = "product_id")
	private Integer productId;

	@ManyToOne
	@JoinColumn(name = "product_id", insertable = false, updatable = false)
	private Product product;

	private Short checkStatus;

	/** 驳回原因 */
	private String refuseReason;
}
