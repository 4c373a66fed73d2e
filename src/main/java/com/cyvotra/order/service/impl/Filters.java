/*
 * Helpers that append JPA Criteria predicates to a caller's list and skip a filter when its value
 * is null or blank. Callers AND the whole list together afterwards.
 */
package com.cyvotra.order.service.impl;

import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;

/**
 * 查询条件：值为空时不加条件
 */
@SuppressWarnings("unchecked")
class Filters {

	/** 未逻辑删除 */
	static void notDeleted(List<Predicate> list, CriteriaBuilder cb, Path<Boolean> hasDeleted) {
		// A null flag counts as not deleted, so rows that never got a value still match.
		list.add(cb.or(cb.isNull(hasDeleted), cb.isFalse(hasDeleted)));
	}

	static void eq(List<Predicate> list, CriteriaBuilder cb, Expression<?> path, Object value) {
		if (value != null) {
			list.add(cb.equal(path, value));
		}
	}

	static void like(List<Predicate> list, CriteriaBuilder cb, Expression<?> path, String value) {
		if (StringUtils.isNotBlank(value)) {
			// Trims the value and wraps it for a contains match, so " ab " becomes "%ab%".
			list.add(cb.like((Expression<String>) path, "%" + value.trim() + "%"));
		}
	}

	/**
	 * Both bounds are inclusive and each is optional; giving only begin yields an open-ended
	 * from-date filter.
	 */
	static void between(List<Predicate> list, CriteriaBuilder cb, Expression<?> path, Date begin, Date end) {
		if (begin != null) {
			list.add(cb.greaterThanOrEqualTo((Expression<Date>) path, begin));
		}
		if (end != null) {
			list.add(cb.lessThanOrEqualTo((Expression<Date>) path, end));
		}
	}
}
