/*
 * Each annotation becomes one property pre-filter that applies to instances of clazz.
 */
package com.cyvotra.common.jsonfilter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定某个类在应答 JSON 中包含或排除的属性
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializeField {

	Class<?> clazz();

	/**
	 * Empty means every property of clazz is kept, minus excludes.
	 */
	String[] includes() default {};

	String[] excludes() default {};
}
