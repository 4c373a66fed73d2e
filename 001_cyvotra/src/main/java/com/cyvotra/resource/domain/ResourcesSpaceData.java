package com.cyvotra.resource.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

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
}
