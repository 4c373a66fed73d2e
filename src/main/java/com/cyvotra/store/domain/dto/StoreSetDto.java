/*
 * Bundles store settings with the store's name, logo id and head image id.
 */
package com.cyvotra.store.domain.dto;

import com.cyvotra.store.domain.StoreSet;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺设置及店铺的名称、logo、头像
 */
@Getter
@Setter
public class StoreSetDto {

	private StoreSet storeSet;

	private String storeName;

	private Integer logoId;

	private Integer headImgId;
}
