/*
 * JPA entity for a store's sign-up to a platform promotion, carrying the applicant, reviewer, fee
 * order and payment data. signStatus takes the SIGN_STATUS values. Promotion and store are written
 * through their Integer ids, with read-only associations on the same columns. products is the
 * inverse side of PromoteSignProduct.sign, so the link is saved from the product rows.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreUser;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺报名平台活动
 */
@Entity
@Getter
@Setter
public class PromoteSign extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 未报名（不入库） */
	public static final Short SIGN_STATUS_NOT_APPLY = 0;
	/** 审核中 */
	public static final Short SIGN_STATUS_CHECKING = 1;
	/** 审核通过，待付款 */
	public static final Short SIGN_STATUS_WAIT_PAY = 2;
	/** 报名成功 */
	public static final Short SIGN_STATUS_SUCC = 3;
	/** 审核未通过 */
	public static final Short SIGN_STATUS_FAIL = 4;
	/** 已撤销 */
	public static final Short SIGN_STATUS_REVOKE = 5;

	/**
	 * Together with storeId, this is what the repository uses to find a store's sign-up among rows
	 * not flagged deleted.
	 */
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

	@ManyToOne
	private StoreUser applyUser;

	@ManyToOne
	private CoreUser checkUser;

	@OneToMany(mappedBy = "sign")
	private List<PromoteSignProduct> products;

	private Short signStatus;

	/** 报名费 */
	private Float signAmount;

	/** 报名费的订单号 */
	private String orderNum;

	private Date checkTime;

	private Short payType;

	private String tradeNo;

	private Date payTime;
}
