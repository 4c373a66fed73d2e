/*
 * A payment method with its gateway configuration stored as JSON text. Methods form a tree through
 * parentId, and pays lists the direct children.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 支付方式与其网关配置，pays 为下级方式
 */
@Entity
@Getter
@Setter
public class Pay extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String payName;

	/** 支付方式编码 */
	private String payTypeCode;

	private Boolean isEnable;

	/** 网关参数（JSON） */
	@Lob
	private String payConfig;

	private Integer parentId;

	/**
	 * Children are found through their parentId column. The list is read-only, so a child is
	 * attached by setting its own parentId.
	 */
	@OneToMany
	@JoinColumn(name = "parentId", insertable = false, updatable = false)
	private List<Pay> pays;
}
