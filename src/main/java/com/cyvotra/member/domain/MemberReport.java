/*
 * Records a member's report against a product or store, with evidence images, a status and the
 * platform's handling result.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员对店铺商品的举报
 */
@Entity
@Getter
@Setter
public class MemberReport extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 举报类型（字典） */
	private String reportDictType;

	/**
	 * Free-form status text, set together with dealResult through MemberReportDto.
	 */
	private String status;

	private String specificDescription;

	/**
	 * The reported product, joined through the default foreign-key column.
	 */
	@ManyToOne
	private Product product;

	/**
	 * Writable store column; the store field maps the same column read-only.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/** 举报凭证图片 */
	@ManyToMany
	private List<ResourcesSpaceData> spaceDatas;

	/** 处理结果 */
	private String dealResult;
}
