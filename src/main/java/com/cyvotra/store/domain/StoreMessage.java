/*
 * Marks a system message as read for one store, keyed by message id and store id.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺对系统消息的已读、删除标记
 */
@Entity
@Getter
@Setter
public class StoreMessage extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 已读 */
	public static final Integer STATUS_READ = 1;

	/**
	 * STATUS_READ (1) marks the message read; no other value is named here.
	 */
	private Integer status;

	private Integer messageId;

	private Integer storeId;
}
