/*
 * Customises Spring MVC: puts SerializeFieldConverter first among message converters, adds a
 * String-to-Date converter through MyDateUtils.parseDate, and adds an argument resolver that
 * builds Paginable from the same request parameters Spring Data's Pageable resolver reads.
 */
package com.cyvotra.common.configuration;

import com.cyvotra.common.jsonfilter.SerializeFieldConverter;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.page.PaginableRequest;
import com.cyvotra.common.util.MyDateUtils;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.MethodParameter;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableHandlerMethodArgumentResolver;
import org.springframework.format.FormatterRegistry;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 两个后台 DispatcherServlet 共用的 MVC 设置（根上下文的 WebMvcConfigurer 对子上下文同样生效）：
 * fastjson 转换器、Paginable 参数、字符串转日期
 */
@Configuration
public class WebConfig implements WebMvcConfigurer {

	/**
	 * A PageableHandlerMethodArgumentResolver bean must exist; it is reused to parse page, size
	 * and sort.
	 */
	@Autowired
	private PageableHandlerMethodArgumentResolver pageableResolver;

	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		// Index 0 so it is tried before the default JSON converters.
		converters.add(0, new SerializeFieldConverter());
	}

	@Override
	public void addFormatters(FormatterRegistry registry) {
		registry.addConverter(String.class, Date.class, MyDateUtils::parseDate);
	}

	/** Paginable 参数：排序取 sort 参数或 @PageableDefault，给出 size 时按 page、size 截取 */
	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
		resolvers.add(new HandlerMethodArgumentResolver() {

			@Override
			public boolean supportsParameter(MethodParameter parameter) {
				// Exact type match: only parameters declared as Paginable, not its
				// implementations.
				return Paginable.class.equals(parameter.getParameterType());
			}

			@Override
			public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
					NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
				// Delegating means the parameter names, defaults and @PageableDefault follow
				// Spring Data's rules.
				Pageable pageable = pageableResolver.resolveArgument(parameter, mavContainer, webRequest, binderFactory);
				PaginableRequest paginable = new PaginableRequest();
				paginable.setSort(pageable.getSort());
				// Without a size parameter no range is set, and page alone is ignored. With
				// zero-based pages, page=2&size=10 gives firstResult 20 and maxResults 10.
				if (webRequest.getParameter("size") != null) {
					paginable.setFirstResult((int) pageable.getOffset());
					paginable.setMaxResults(pageable.getPageSize());
				}
				return paginable;
			}
		});
	}
}
