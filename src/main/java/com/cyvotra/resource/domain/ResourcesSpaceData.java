/*
 * Persists one stored file inside a resource space: its URL, alias, size, dimensions, resource
 * type code, owner, and how many times it is referenced.
 */
package com.cyvotra.resource.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.store.domain.Store;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 资源空间中的文件（图片等）
 */
@Entity
@Getter
@Setter
public class ResourcesSpaceData extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 资源类型：图片 */
	public static final Integer RESOURCE_TYPE_IMAGE = 1;
	/** 资源类型：视频 */
	public static final Integer RESOURCE_TYPE_VIDEO = 2;
	/** 资源类型：音频 */
	public static final Integer RESOURCE_TYPE_AUDIO = 3;
	/** 资源类型：其他文件 */
	public static final Integer RESOURCE_TYPE_FILE = 4;

	private Integer ownerType;

	private Integer resourceType;

	/** 被引用次数 */
	private Integer refCount;

	private String alias;

	/** 尺寸，如 800*600 */
	private String dimensions;

	/** 大小，字节 */
	private Integer size;

	private String url;

	/** 所在空间 */
	@ManyToOne
	private ResourcesSpace space;

	/**
	 * This is the writable store column; the store association below reads the same column and is
	 * never written through.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	private Integer memberId;
}
