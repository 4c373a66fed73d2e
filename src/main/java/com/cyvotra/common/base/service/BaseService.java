/*
 * Contract for single-entity services: lookup by id, save and update, soft and physical deletion,
 * and filtered queries whose params map is keyed OP_path[_Type]. The cacheable flag on the query
 * methods asks for query-result caching.
 */
package com.cyvotra.common.base.service;

import com.cyvotra.common.page.Paginable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * 单实体的通用服务。查询条件的键为 OP_path[_Type]，见 BaseServiceImpl
 */
public interface BaseService<T, ID extends Serializable> {

	T get(ID id);

	T findById(ID id);

	List<T> findAllById(List<ID> ids);

	T save(T bean);

	T update(T bean);

	void batchUpdate(List<T> beans);

	void delete(T bean);

	/** 逻辑删除 */
	void delete(ID[] ids);

	/**
	 * Removes the rows outright, unlike delete(ID[]), which only sets the deletion flag.
	 */
	void physicalDelete(ID[] ids);

	Page<T> getPage(Map<String, String[]> params, Pageable pageable, boolean cacheable);

	List<T> getList(Map<String, String[]> params, Paginable paginable, boolean cacheable);

	T findOne(Map<String, String[]> params, boolean cacheable);

	Long count(Map<String, String[]> params);
}
