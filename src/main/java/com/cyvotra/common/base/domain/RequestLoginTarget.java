/*
 * Enumerates the two login targets, store and platform.
 */
package com.cyvotra.common.base.domain;

/**
 * 请求登录端
 */
public enum RequestLoginTarget {
	store, platform
}
