/*
 * Persists resource spaces, which are named folders arranged as a tree, each tagged with an owner
 * type code and a store id.
 */
package com.cyvotra.resource.domain;

import com.cyvotra.common.base.domain.AbstractTreeDomain;
import com.cyvotra.store.domain.Store;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 资源空间（文件夹）
 */
@Entity
@Getter
@Setter
public class ResourcesSpace extends AbstractTreeDomain<ResourcesSpace, Integer> {

	private static final long serialVersionUID = 1L;

	/** 所有者：平台 */
	public static final Integer OWNER_TYPE_PLATFORM = 1;
	/** 所有者：店铺 */
	public static final Integer OWNER_TYPE_STORE = 2;
	/** 所有者：会员 */
	public static final Integer OWNER_TYPE_MEMBER = 3;

	/** 所有者类型及其编码 */
	public enum ResourcesSpaceOwnerType {
		/**
		 * The enum constants reuse the integer codes above, so getCode returns 1, 2 or 3.
		 */
		platform(OWNER_TYPE_PLATFORM), store(OWNER_TYPE_STORE), member(OWNER_TYPE_MEMBER);

		private final Integer code;

		ResourcesSpaceOwnerType(Integer code) {
			this.code = code;
		}

		public Integer getCode() {
			return code;
		}
	}

	@NotBlank
	private String name;

	private Integer ownerType;

	/**
	 * storeId is the writable column, and the store association reads the same column without
	 * writing it, so change the store by setting storeId.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;
}
