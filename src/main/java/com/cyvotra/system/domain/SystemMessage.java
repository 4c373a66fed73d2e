/*
 * Records a status for a message id, using the read and deleted constants defined here.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台对系统消息的阅读状态
 */
@Entity
@Getter
@Setter
public class SystemMessage extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 已读 */
	public static final Integer STATUS_READ = 1;
	/** 已删除 */
	public static final Integer STATUS_DELETED = 2;

	private Integer status;

	private Integer messageId;
}
