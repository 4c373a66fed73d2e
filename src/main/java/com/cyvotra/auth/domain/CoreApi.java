/*
 * Backend API entry that can be sorted. Its apiUrl is matched by CoreApiDao.findFirstByApiUrl. The
 * same URL becomes a granted authority for admins whose roles reach this entry through menus.
 */
package com.cyvotra.auth.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 后台接口，apiUrl 为完整的请求地址（如 /admin/store/storeuser/page）
 */
@Entity
@Getter
@Setter
public class CoreApi extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String apiName;

	private String perms;

	private String apiUrl;

	private String requestMethod;

	private String useScene;

	private Short platformType;
}
