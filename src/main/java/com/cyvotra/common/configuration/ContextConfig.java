/*
 * Root context configuration: scans all of com.cyvotra except the controller, config and
 * interceptor packages excluded by the regex filters, and defines an in-memory cache manager.
 */
package com.cyvotra.common.configuration;

import org.springframework.cache.CacheManager;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;

/**
 * 根上下文：服务、仓库与公共组件。Controller、各 DispatcherServlet 的配置与拦截器由各自的子上下文加载
 */
@Configuration
@ComponentScan(basePackages = "com.cyvotra", excludeFilters = @ComponentScan.Filter(type = FilterType.REGEX, pattern = {
		"com\\.cyvotra\\.controller\\..*", "com\\.cyvotra\\.config\\..*", "com\\.cyvotra\\.interceptor\\..*" }))
public class ContextConfig {

	@Bean
	public CacheManager cacheManager() {
		// Only these two caches exist; with fixed names ConcurrentMapCacheManager creates no
		// others on demand, and entries never expire.
		return new ConcurrentMapCacheManager("tokenCache", "smsCache");
	}
}
