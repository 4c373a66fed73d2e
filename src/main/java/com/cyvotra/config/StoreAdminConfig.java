/*
 * Sets up a separate Spring MVC context that picks up controllers from the store controller
 * package and runs each of their requests through StoreAdminInterceptor.
 */
package com.cyvotra.config;

import com.cyvotra.interceptor.StoreAdminInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 商家后台 /admin/store/* 的上下文。转换器、参数与异常处理来自根上下文的 WebConfig 等
 */
@Configuration
@EnableWebMvc
@ComponentScan("com.cyvotra.controller.store")
public class StoreAdminConfig implements WebMvcConfigurer {

	@Bean
	public StoreAdminInterceptor storeAdminInterceptor() {
		return new StoreAdminInterceptor();
	}

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry.addInterceptor(storeAdminInterceptor()).addPathPatterns("/**");
	}
}
