/*
 * A thin wrapper over Spring's CacheManager that addresses a value by cache name and key.
 */
package com.cyvotra.common.web.cache;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Component;

/**
 * 按缓存名存取值（tokenCache、smsCache）
 */
@Component
public class CacheProvider {

	@Autowired
	private CacheManager cacheManager;

	public void setCache(String cacheName, String key, Serializable value) {
		// The named cache must be configured. getCache can return null, and each method here would
		// then throw NullPointerException.
		cacheManager.getCache(cacheName).put(key, value);
	}

	public Serializable getCache(String cacheName, String key) {
		Cache.ValueWrapper value = cacheManager.getCache(cacheName).get(key);
		// A missing key and a key stored with a null value both come back as null.
		return value == null ? null : (Serializable) value.get();
	}

	public void clearCache(String cacheName, String key) {
		cacheManager.getCache(cacheName).evict(key);
	}
}
