/*
 * Adds a parent link, ancestor id path, depth and has-children flag to sortable entities; childs
 * is transient, so it is filled in memory, not loaded from the database.
 */
package com.cyvotra.common.base.domain;

import java.io.Serializable;
import java.util.List;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * 带分级的实体基类
 */
@MappedSuperclass
@Getter
@Setter
public abstract class AbstractTreeDomain<T, ID extends Serializable> extends AbstractSortDomain<ID> {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed Integer whatever ID is, so tree building relies on Integer ids.
	 */
	private Integer parentId;

	/** 祖先节点id，逗号分隔 */
	private String nodeIds;

	/** 层级，根为1 */
	private Integer deep;

	private Boolean isChild;

	@Transient
	private List<T> childs;
}
