/*
 * Maps a store's freight template and owns its per-region rate rows.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 运费模板
 */
@Entity
@Getter
@Setter
public class StoreExpressTpl extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String expressName;

	/** 是否包邮 */
	private Boolean isFree;

	/** 计费方式：1 按件 2 按重量 */
	private Integer tplType;

	private Integer storeId;

	/**
	 * The template writes tpl_id on each detail row and cascades every operation, so details are
	 * saved and removed through this list.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "tpl_id")
	private List<StoreExpressTplDetail> tplDetails;
}
