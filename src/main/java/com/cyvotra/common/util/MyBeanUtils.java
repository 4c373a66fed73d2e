package com.cyvotra.common.util;

import org.springframework.beans.BeanUtils;

/**
 * Bean 属性复制
 */
public class MyBeanUtils {

	/** 把 source 的同名属性复制到 target */
	public static void copyProperties(Object source, Object target) {
		BeanUtils.copyProperties(source, target);
	}
}
