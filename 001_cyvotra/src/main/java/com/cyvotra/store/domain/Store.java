package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.ProductCategory;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺
 */
@Entity
@Getter
@Setter
public class Store extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 店铺状态：开启 */
	public static final Integer STORE_STATUS_ON = 1;
	/** 店铺状态：关闭 */
	public static final Integer STORE_STATUS_OFF = 0;

	private String storeName;

	private Integer status;

	/** 店铺等级 */
	private Integer levelId;

	/** 是否自营店铺 */
	private Boolean selfShop;

	/** 经营的商品分类 */
	@Column(name = "sale_cate_id")
	private Integer saleCateId;

	/** 开店的会员 */
	private Integer memberId;

	@ManyToOne
	@JoinColumn(name = "sale_cate_id", insertable = false, updatable = false)
	private ProductCategory productCategory;
}
