/*
 * Adds a nullable sortNum column to the id and audit fields, for entities kept in a user-defined
 * order.
 */
package com.cyvotra.common.base.domain;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import lombok.Getter;
import lombok.Setter;

/**
 * 带排序号的实体基类
 */
@MappedSuperclass
@Getter
@Setter
public abstract class AbstractSortDomain<ID extends Serializable> extends AbstractIdDomain<ID> {

	private static final long serialVersionUID = 1L;

	private Integer sortNum;
}
