/*
 * Maps a store's news post: its text body, show and top flags, and the store it belongs to.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺动态
 */
@Entity
@Getter
@Setter
public class DynamicRecord extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@Lob
	private String content;

	@Column(name = "is_show")
	private Boolean isShow;

	private Boolean isTop;

	/**
	 * storeId is the writable store_id column and cannot change after insert; the store field
	 * below maps the same column read-only, so set storeId, not store, to link a post.
	 */
	@Column(name = "store_id", updatable = false)
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;
}
