/*
 * A waybill print template owned by the platform or by a store. It stores page size and offsets,
 * default and enabled flags, and a JSON layout of print fields, and it links a logistics company
 * and a background image. WaybillDao selects templates by type and store, and it keeps one default
 * per company.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotBlank;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 快递单打印模板，storeId 为空时属平台
 */
@Entity
@Getter
@Setter
public class Waybill extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 平台模板 */
	public static final int WAY_BILL_TYPE_PLATFORM = 1;
	/** 店铺模板 */
	public static final int WAY_BILL_TYPE_STORE = 2;

	@NotBlank
	private String name;

	/**
	 * Holds WAY_BILL_TYPE_PLATFORM or WAY_BILL_TYPE_STORE; WaybillDao filters by this value and
	 * clears defaults by it.
	 */
	private Integer waybillType;

	private Integer storeId;

	/** 宽度，毫米 */
	private Integer width;

	private Integer height;

	/** 上偏移，毫米 */
	private Integer upperOffset;

	private Integer leftOffset;

	/**
	 * WaybillDao.clearDefault resets this flag on the other templates of the same type, store and
	 * company.
	 */
	private Boolean isDefault;

	private Boolean isEnable;

	/** 打印项布局（JSON） */
	@Lob
	private String tplField;

	@ManyToOne
	private LogisticsCompany logisticsCompany;

	@ManyToOne
	private ResourcesSpaceData bgImgResourceData;
}
