/*
 * Sets up a separate Spring MVC context that picks up controllers from the platform controller
 * package and runs each of their requests through PlatAdminInterceptor.
 */
package com.cyvotra.config;

import com.cyvotra.interceptor.PlatAdminInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 平台后台 /admin/platform/* 的上下文。转换器、参数与异常处理来自根上下文的 WebConfig 等
 */
@Configuration
@EnableWebMvc
@ComponentScan("com.cyvotra.controller.platform")
public class PlatAdminConfig implements WebMvcConfigurer {

	@Bean
	public PlatAdminInterceptor platAdminInterceptor() {
		return new PlatAdminInterceptor();
	}

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry.addInterceptor(platAdminInterceptor()).addPathPatterns("/**");
	}
}
