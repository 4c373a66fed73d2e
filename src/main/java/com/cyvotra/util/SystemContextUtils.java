/*
 * Carries per-request context (the current store, store user, platform user, official account and
 * mini program) as attributes on the HttpServletRequest. Values last only for that request, and a
 * getter returns null unless the matching setter ran earlier in the same request. Each getter
 * casts the attribute, so a value of another type stored under the same name throws
 * ClassCastException when it is read.
 */
package com.cyvotra.util;

import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * 当前请求的登录用户、店铺与微信账号
 */
public class SystemContextUtils {

	/**
	 * Attribute names shared by each setter and getter pair; other code writing these names
	 * directly would overwrite the stored values.
	 */
	private static final String STORE = "_store";
	private static final String STORE_USER = "_store_user";
	private static final String PLATFORM_USER = "_platform_user";
	private static final String WECHAT = "_wechat";
	private static final String SMALL_PROGRAM = "_small_program";

	public static Store getStore(HttpServletRequest request) {
		return (Store) request.getAttribute(STORE);
	}

	public static void setStore(HttpServletRequest request, Store store) {
		request.setAttribute(STORE, store);
	}

	public static StoreUser getStoreUser(HttpServletRequest request) {
		return (StoreUser) request.getAttribute(STORE_USER);
	}

	public static void setStoreUser(HttpServletRequest request, StoreUser user) {
		request.setAttribute(STORE_USER, user);
	}

	public static CoreUser getPlatFormUser(HttpServletRequest request) {
		return (CoreUser) request.getAttribute(PLATFORM_USER);
	}

	public static void setPlatFormUser(HttpServletRequest request, CoreUser user) {
		request.setAttribute(PLATFORM_USER, user);
	}

	public static AbstractWeChatInfo getWeChat(HttpServletRequest request) {
		return (AbstractWeChatInfo) request.getAttribute(WECHAT);
	}

	public static void setWeChat(HttpServletRequest request, AbstractWeChatInfo weChat) {
		request.setAttribute(WECHAT, weChat);
	}

	/**
	 * Uses a key separate from getWeChat even though both hold AbstractWeChatInfo, so one request
	 * can carry both an official account and a mini program.
	 */
	public static AbstractWeChatInfo getSmallProgram(HttpServletRequest request) {
		return (AbstractWeChatInfo) request.getAttribute(SMALL_PROGRAM);
	}

	public static void setSmallProgram(HttpServletRequest request, AbstractWeChatInfo smallProgram) {
		request.setAttribute(SMALL_PROGRAM, smallProgram);
	}
}
