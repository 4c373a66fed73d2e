/*
 * Fixed store-side path prefixes. The returned list is fixed-size, so callers cannot add or remove
 * entries.
 */
package com.cyvotra.common.web.util;

import java.util.Arrays;
import java.util.List;

/**
 * 商家端不校验店铺与权限的地址前缀
 */
public class UrlUtil {

	private static final List<String> STORE_EXCLUDE_URLS = Arrays.asList("/admin/store/login", "/admin/store/logout",
			"/admin/store/globalInfo/");

	public static List<String> getStoreExcludeUrls() {
		return STORE_EXCLUDE_URLS;
	}
}
