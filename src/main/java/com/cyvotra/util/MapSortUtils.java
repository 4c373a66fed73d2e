/*
 * Returns a copy of a map sorted by key in natural ascending order.
 */
package com.cyvotra.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Map 排序
 */
public class MapSortUtils {

	/** 按键升序 */
	public static <K extends Comparable<? super K>, V> Map<K, V> AscByKey(Map<K, V> map) {
		return new TreeMap<>(map);
	}
}
