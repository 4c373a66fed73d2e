/*
 * Registers a plain servlet at /admin/store/captcha whose GET handler hands the request and
 * response to CaptchaService.writeCaptcha, outside Spring MVC dispatch. Only doGet is overridden,
 * so other HTTP methods get HttpServlet's default not-supported answer.
 */
package com.cyvotra.common.configuration;

import com.cyvotra.auth.service.CaptchaService;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 商家后台的图片验证码地址 /admin/store/captcha?sessionId=...（修改支付密码时校验）
 */
@Configuration
public class CaptchaConfig {

	@Bean
	public ServletRegistrationBean<HttpServlet> captchaServlet(CaptchaService captchaService) {
		HttpServlet servlet = new HttpServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response)
					throws IOException {
				captchaService.writeCaptcha(request, response);
			}
		};
		// An exact mapping with no wildcard, so sub-paths are not served here.
		return new ServletRegistrationBean<>(servlet, "/admin/store/captcha");
	}
}
