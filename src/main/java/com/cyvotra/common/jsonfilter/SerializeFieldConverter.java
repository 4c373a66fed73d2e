/*
 * A fastjson HTTP converter that filters properties using the SerializeField list stored for the
 * current request. writeInternal fetches that list and hands it to toJson. The list is empty
 * outside a request or when no advice set it. toJson builds one pre-filter per annotation, then
 * appends a final filter that removes Hibernate proxy internals and uninitialized values.
 */
package com.cyvotra.common.jsonfilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.hibernate.Hibernate;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * fastjson 转换器：按 @SerializeField 的 includes/excludes 过滤各类的属性（按 isInstance 匹配，含 Hibernate 代理）；
 * 未加载的延迟属性只在被显式 include 时输出
 */
public class SerializeFieldConverter extends FastJsonHttpMessageConverter {

	/**
	 * The request attribute key is prefixed with the class name so it cannot collide with
	 * unrelated attributes.
	 */
	private static final String FIELDS = SerializeFieldConverter.class.getName() + ".fields";

	/**
	 * Property names exposed by Hibernate proxies; they are always rejected by the final filter.
	 */
	private static final List<String> PROXY_PROPERTIES = Arrays.asList("hibernateLazyInitializer", "handler");

	public SerializeFieldConverter() {
		setSupportedMediaTypes(Collections.singletonList(MediaType.APPLICATION_JSON_UTF8));
	}

	static void setFields(RequestAttributes attributes, List<SerializeField> fields) {
		attributes.setAttribute(FIELDS, fields, RequestAttributes.SCOPE_REQUEST);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void writeInternal(Object object, HttpOutputMessage outputMessage) throws IOException {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		Object fields = attributes == null ? null : attributes.getAttribute(FIELDS, RequestAttributes.SCOPE_REQUEST);
		// The whole JSON is built as bytes first so the exact Content-Length can be set before the
		// body is written.
		byte[] bytes = toJson(object, fields == null ? Collections.emptyList() : (List<SerializeField>) fields)
				.getBytes(StandardCharsets.UTF_8);
		outputMessage.getHeaders().setContentType(MediaType.APPLICATION_JSON_UTF8);
		outputMessage.getHeaders().setContentLength(bytes.length);
		outputMessage.getBody().write(bytes);
	}

	public static String toJson(Object object, List<SerializeField> fields) {
		List<SerializeFilter> filters = new ArrayList<>();
		for (SerializeField field : fields) {
			// With empty includes, fastjson's SimplePropertyPreFilter admits every property of
			// that class. An annotation with only excludes therefore just removes names.
			SimplePropertyPreFilter filter = new SimplePropertyPreFilter(field.clazz(), field.includes());
			filter.getExcludes().addAll(Arrays.asList(field.excludes()));
			filters.add(filter);
		}
		// An uninitialized value is written only when an annotation matching the owning object
		// lists that name in includes.
		filters.add((PropertyFilter) (source, name, value) -> !PROXY_PROPERTIES.contains(name)
				&& (Hibernate.isInitialized(value) || included(fields, source, name)));
		// Dates are written as yyyy-MM-dd HH:mm:ss. Circular-reference detection is off, so
		// repeated objects are written in full instead of as $ref references.
		return JSON.toJSONString(object, SerializeConfig.globalInstance, filters.toArray(new SerializeFilter[0]),
				"yyyy-MM-dd HH:mm:ss", JSON.DEFAULT_GENERATE_FEATURE, SerializerFeature.WriteDateUseDateFormat,
				SerializerFeature.DisableCircularReferenceDetect);
	}

	private static boolean included(List<SerializeField> fields, Object source, String name) {
		// isInstance lets an annotation on a base class also cover its subclasses and proxies.
		return fields.stream().anyMatch(f -> f.clazz().isInstance(source) && Arrays.asList(f.includes()).contains(name));
	}
}
