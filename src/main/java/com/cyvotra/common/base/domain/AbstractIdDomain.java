/*
 * Mapped superclass giving subclass entities a database-generated id, creation and update
 * timestamps and a soft-delete flag, filled by JPA lifecycle callbacks before insert and before
 * update.
 */
package com.cyvotra.common.base.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

import lombok.Getter;
import lombok.Setter;

/**
 * 实体基类：主键与审计字段
 */
@MappedSuperclass
@Getter
@Setter
public abstract class AbstractIdDomain<ID extends Serializable> implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private ID id;

	/**
	 * Not updatable, so a later merge cannot overwrite the creation time, even with a bean
	 * carrying null here.
	 */
	@Column(updatable = false)
	private Date createTime;

	private Date updateTime;

	/** 逻辑删除标记 */
	private Boolean hasDeleted;

	@PrePersist
	protected void prePersist() {
		if (createTime == null) {
			createTime = new Date();
		}
		// Defaulting to false keeps new rows visible to the query filter, which accepts null or
		// false.
		if (hasDeleted == null) {
			hasDeleted = false;
		}
	}

	@PreUpdate
	protected void preUpdate() {
		// Runs only when a changed managed entity is flushed, so a freshly inserted row keeps
		// updateTime null.
		updateTime = new Date();
	}
}
