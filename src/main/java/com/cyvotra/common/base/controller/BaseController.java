/*
 * Reusable CRUD plumbing for subclass controllers over one BaseService. getCommonParams turns the
 * configured query templates and the request's parameters into the filter map the service uses. It
 * then merges in, and consumes, any extra conditions stored for the current request by
 * setSearchParams; getPage and getList pass that map on. Write methods first validate the binding
 * result or id and throw GlobalException on failure. sort applies sortNum and optional parentId
 * changes one entity at a time through service.update.
 */
package com.cyvotra.common.base.controller;

import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.constants.ServerModeEnum;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.IllegalParamExceptionInfo;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.springmvc.GlobalExceptionHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 单实体的 Controller 基类。本类不映射请求，由子类映射。
 * <p>
 * 查询模板（setQueryParams）的格式为 {@code param_OP[_Type]} 或 {@code [param,path]_OP[_Type]}：
 * 请求参数 param 有值时生成条件 {@code OP_path[_Type]}，NULL、NOTNULL 总是生效。
 */
public class BaseController<T, ID extends Serializable> {

	/**
	 * Request-attribute key, qualified by the class name so it does not clash with other
	 * attributes.
	 */
	private static final String SEARCH_PARAMS = BaseController.class.getName() + ".searchParams";

	@Autowired
	protected BaseService<T, ID> service;

	@Value("${spring.profiles.active}")
	private String serverMode;

	/**
	 * Empty by default, so without setQueryParams only search params filter.
	 */
	private String[] queryParams = new String[0];

	public void setQueryParams(String[] queryParams) {
		this.queryParams = queryParams;
	}

	/** 仅对当前请求生效的附加条件，键为 OP_path[_Type] */
	public void setSearchParams(Map<String, String[]> searchParams) {
		// Stored in request scope, so it reaches at most the next getCommonParams call in this
		// request and never another request.
		RequestContextHolder.currentRequestAttributes().setAttribute(SEARCH_PARAMS, searchParams,
				RequestAttributes.SCOPE_REQUEST);
	}

	/** 由查询模板与请求参数生成查询条件，并入当前请求的附加条件 */
	@SuppressWarnings("unchecked")
	public Map<String, String[]> getCommonParams(HttpServletRequest request) {
		Map<String, String[]> params = new HashMap<>();
		for (String template : queryParams) {
			String param;
			String path;
			String rest;
			if (template.startsWith("[")) {
				// Bracket form: "[cate,category.id]_EQ_Integer" gives param cate, path category.id
				// and rest "EQ_Integer". The +2 skips "]_".
				String[] names = template.substring(1, template.indexOf(']')).split(",");
				param = names[0].trim();
				path = names[1].trim();
				rest = template.substring(template.indexOf(']') + 2);
			} else {
				// Plain form: "name_LIKE" gives param and path name, with rest "LIKE".
				param = template.substring(0, template.indexOf('_'));
				path = param;
				rest = template.substring(template.indexOf('_') + 1);
			}
			String op = rest.contains("_") ? rest.substring(0, rest.indexOf('_')) : rest;
			// Moves the operator to the front: rest "EQ_Integer" with path category.id gives key
			// "EQ_category.id_Integer". "LIKE" with name gives "LIKE_name".
			String key = op + "_" + path + rest.substring(op.length());
			String[] values = request.getParameterValues(param);
			// NULL and NOTNULL need no value, so they apply even when the parameter is absent.
			// Other operators are skipped when every value is blank.
			if ("NULL".equals(op) || "NOTNULL".equals(op)) {
				params.put(key, null);
			} else if (values != null && StringUtils.isNotBlank(String.join("", values))) {
				params.put(key, values);
			}
		}
		RequestAttributes attributes = RequestContextHolder.currentRequestAttributes();
		Map<String, String[]> search = (Map<String, String[]>) attributes.getAttribute(SEARCH_PARAMS,
				RequestAttributes.SCOPE_REQUEST);
		if (search != null) {
			// Search params are added after the template conditions, so one with the same key
			// replaces the template entry. Removing the attribute stops a later call in the same
			// request from applying it again.
			params.putAll(search);
			attributes.removeAttribute(SEARCH_PARAMS, RequestAttributes.SCOPE_REQUEST);
		}
		return params;
	}

	public ResponseInfo getPage(HttpServletRequest request, Pageable pageable, boolean cacheable)
			throws GlobalException {
		return new ResponseInfo(service.getPage(getCommonParams(request), pageable, cacheable));
	}

	public ResponseInfo getList(HttpServletRequest request, Paginable paginable, boolean cacheable)
			throws GlobalException {
		return new ResponseInfo(service.getList(getCommonParams(request), paginable, cacheable));
	}

	protected ResponseInfo get(ID id) throws GlobalException {
		validateId(id);
		return new ResponseInfo(service.get(id));
	}

	public ResponseInfo save(T bean, BindingResult result) throws GlobalException {
		validateBindingResult(result);
		service.save(bean);
		return new ResponseInfo();
	}

	public ResponseInfo update(T bean, BindingResult result) throws GlobalException {
		validateBindingResult(result);
		service.update(bean);
		return new ResponseInfo();
	}

	/** 写入新的排序号，树形实体可同时改父级 */
	public ResponseInfo sort(SortDto sort, BindingResult result) throws GlobalException {
		validateBindingResult(result);
		if (sort != null && sort.getItems() != null) {
			for (SortDto.Item item : sort.getItems()) {
				// The unchecked cast in idOf assumes the controller's ID type is Integer.
				T bean = service.findById(idOf(item.getId()));
				// Ids with no entity are skipped instead of failing the batch.
				if (bean == null) {
					continue;
				}
				BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
				wrapper.setPropertyValue("sortNum", item.getSortNum());
				// Only entities with a writable parentId can be moved. A parentId of 0 means move
				// to the root and is stored as null. Tree services such as
				// ArticleCategoryServiceImpl.update then recompute paths.
				if (item.getParentId() != null && wrapper.isWritableProperty("parentId")) {
					wrapper.setPropertyValue("parentId", item.getParentId() == 0 ? null : item.getParentId());
				}
				service.update(bean);
			}
		}
		return new ResponseInfo();
	}

	@SuppressWarnings("unchecked")
	private ID idOf(Integer id) {
		return (ID) id;
	}

	public ResponseInfo delete(ID id) throws GlobalException {
		validateId(id);
		// Loads the entity first, so the service's delete receives the loaded instance.
		service.delete(service.findById(id));
		return new ResponseInfo();
	}

	/** 批量逻辑删除 */
	public ResponseInfo deleteBeatch(ID[] ids) throws GlobalException {
		service.delete(ids);
		return new ResponseInfo();
	}

	public ResponseInfo physicalDelete(ID[] ids) throws GlobalException {
		service.physicalDelete(ids);
		return new ResponseInfo();
	}

	public void validateBindingResult(BindingResult result) throws GlobalException {
		if (result != null && result.hasErrors()) {
			// The same description fills both message fields.
			String detail = GlobalExceptionHandler.describe(result);
			throw new GlobalException(new IllegalParamExceptionInfo(SystemExceptionEnum.INCOMPLETE_PARAM.getCode(),
					detail, detail));
		}
	}

	public void validateId(ID id) throws GlobalException {
		if (id == null) {
			throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
	}

	/** 菜单等结构性数据只能在开发模式下修改 */
	public void checkServerMode() throws GlobalException {
		// Compared as a plain string with spring.profiles.active. Any other value is rejected,
		// including a list such as "dev,local".
		if (!ServerModeEnum.dev.toString().equals(serverMode)) {
			throw new GlobalException(SystemExceptionEnum.SERVER_MODE_ERROR);
		}
	}
}
