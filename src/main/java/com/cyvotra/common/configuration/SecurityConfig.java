package com.cyvotra.common.configuration;

import com.alibaba.fastjson.JSON;
import com.cyvotra.auth.service.CoreUserService;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.LoggerUtils;
import com.cyvotra.common.web.springmvc.MessageResolver;
import com.cyvotra.common.web.util.ResponseUtils;
import com.cyvotra.store.service.StoreUserService;

import java.io.IOException;
import java.util.function.BiConsumer;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * 登录：商家后台校验 StoreUser，平台后台校验 CoreUser，会话保存登录状态。
 * 登录成功后 Authentication 的 details 为 UserDetails，权限为可访问的接口地址（店主为 "*"）
 */
@Configuration
@EnableWebSecurity
public class SecurityConfig {

	@Bean
	public PasswordEncoder passwordEncoder() {
		// Stored passwords must be BCrypt hashes for matching to succeed.
		return new BCryptPasswordEncoder();
	}

	@Configuration
	@Order(1)
	public static class StoreSecurity extends WebSecurityConfigurerAdapter {

		@Autowired
		private StoreUserService storeUserService;

		@Override
		protected void configure(AuthenticationManagerBuilder auth) {
			// StoreUserService is passed as the UserDetailsService, so it must implement that
			// interface.
			auth.authenticationProvider(provider(storeUserService, getApplicationContext().getBean(PasswordEncoder.class)));
		}

		@Override
		protected void configure(HttpSecurity http) throws Exception {
			secure(http, "/admin/store", storeUserService::loginSucceeded, "/admin/store/globalInfo/**");
		}
	}

	@Configuration
	@Order(2)
	public static class PlatformSecurity extends WebSecurityConfigurerAdapter {

		@Autowired
		private CoreUserService coreUserService;

		@Override
		protected void configure(AuthenticationManagerBuilder auth) {
			auth.authenticationProvider(provider(coreUserService, getApplicationContext().getBean(PasswordEncoder.class)));
		}

		@Override
		protected void configure(HttpSecurity http) throws Exception {
			// No open URLs, so every platform path needs an authenticated session.
			secure(http, "/admin/platform", coreUserService::loginSucceeded);
		}
	}

	/** 校验密码，并把 UserDetails 放入 details */
	static DaoAuthenticationProvider provider(UserDetailsService users, PasswordEncoder encoder) {
		DaoAuthenticationProvider provider = new DaoAuthenticationProvider() {
			@Override
			protected Authentication createSuccessAuthentication(Object principal, Authentication authentication,
					UserDetails user) {
				AbstractAuthenticationToken result = (AbstractAuthenticationToken) super.createSuccessAuthentication(
						principal, authentication, user);
				// Replaces the default request details (address and session id) with the
				// UserDetails, so later code reads the logged-in user from details.
				result.setDetails(user);
				return result;
			}
		};
		provider.setUserDetailsService(users);
		provider.setPasswordEncoder(encoder);
		return provider;
	}

	/** prefix 下的登录、登出与未登录应答都是 ResponseInfo JSON */
	static void secure(HttpSecurity http, String prefix, BiConsumer<String, String> onLogin, String... openUrls)
			throws Exception {
		// antMatcher limits this chain to the prefix, and permitAll on openUrls must come before
		// anyRequest, which Spring Security requires to be last. CSRF is off, so form posts need
		// no token.
		http.antMatcher(prefix + "/**").csrf().disable()
				.authorizeRequests().antMatchers(openUrls).permitAll().anyRequest().authenticated()
				.and().formLogin().loginProcessingUrl(prefix + "/login")
				.successHandler((request, response, auth) -> {
					// auth.getName() is the username; the client IP comes from the request through
					// LoggerUtils.
					onLogin.accept(auth.getName(), LoggerUtils.getCliectIp(request));
					ResponseUtils.renderJson(response, JSON.toJSONString(new ResponseInfo(auth.getName())));
				})
				.failureHandler((request, response, e) -> render(response, SystemExceptionEnum.LOGIN_ERROR))
				.and().logout().logoutUrl(prefix + "/logout")
				.logoutSuccessHandler((request, response, auth) -> ResponseUtils.renderJson(response,
						JSON.toJSONString(new ResponseInfo())))
				.and().exceptionHandling()
				.authenticationEntryPoint((request, response, e) -> render(response, SystemExceptionEnum.NOT_LOGIN));
	}

	private static void render(HttpServletResponse response, SystemExceptionEnum e)
			throws IOException {
		// The message is looked up by code, falling back to the enum's default text.
		ResponseUtils.renderJson(response, JSON.toJSONString(
				new ResponseInfo(e.getCode(), MessageResolver.getMessage(e.getCode(), e.getDefaultMessage()))));
	}
}
