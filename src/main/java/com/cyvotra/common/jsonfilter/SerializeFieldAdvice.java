/*
 * Response-body advice for handler methods annotated with @SerializeField or @MoreSerializeField.
 * Before the body is written, it stores those annotations in the current request's attributes.
 * SerializeFieldConverter reads that attribute in writeInternal to build its property filters. For
 * that reason this advice must run before the converter writes. The body itself passes through
 * unchanged.
 */
package com.cyvotra.common.jsonfilter;

import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;

import java.util.Arrays;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 把处理方法上的 @SerializeField / @MoreSerializeField 交给 JSON 转换器
 */
@ControllerAdvice
public class SerializeFieldAdvice implements ResponseBodyAdvice<Object> {

	@Override
	public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
		// Only annotated methods are advised. Other responses never get the attribute from here
		// and serialize with only the converter's default filter.
		return returnType.hasMethodAnnotation(SerializeField.class)
				|| returnType.hasMethodAnnotation(MoreSerializeField.class);
	}

	@Override
	public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType contentType,
			Class<? extends HttpMessageConverter<?>> converterType, ServerHttpRequest request,
			ServerHttpResponse response) {
		SerializeField one = returnType.getMethodAnnotation(SerializeField.class);
		MoreSerializeField more = returnType.getMethodAnnotation(MoreSerializeField.class);
		// When both annotations are present, the @MoreSerializeField list wins and the single
		// @SerializeField is ignored.
		SerializeFieldConverter.setFields(RequestContextHolder.currentRequestAttributes(),
				more != null ? Arrays.asList(more.value()) : Arrays.asList(one));
		return body;
	}
}
