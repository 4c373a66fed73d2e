/*
 * Rebuilds a Pageable with the same page number and size but a different sort.
 */
package com.cyvotra.common.util;

import java.util.List;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class PageableUtil {

	/** 保留页码与页大小，改用给定的排序 */
	public static Pageable by(Pageable pageable, List<Sort.Order> orders) {
		// An empty orders list yields an unsorted request.
		return PageRequest.of(pageable.getPageNumber(), pageable.getPageSize(), Sort.by(orders));
	}
}
