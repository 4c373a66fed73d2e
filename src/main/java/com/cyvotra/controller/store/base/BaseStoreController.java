/*
 * Keeps store-side controllers from reading or changing another store's records. getCommonParams
 * adds a storeId equality filter to the inherited query when the entity type has a storeId
 * property and the request carries a store. The checkStore overloads reload records through the
 * inherited service and hand them to checkSaved. checkSaved throws a GlobalException carrying
 * CrossStoreDataExceptionInfo when a record is missing or its store id differs from the caller's,
 * reading that id from storeId or else store.id.
 */
package com.cyvotra.controller.store.base;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.common.exception.CrossStoreDataExceptionInfo;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.util.SystemContextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.GenericTypeResolver;

/**
 * 商家端单实体 Controller：校验数据所属店铺，实体有 storeId 时通用查询只查当前店铺
 */
public class BaseStoreController<T extends AbstractIdDomain<ID>, ID extends Serializable> extends BaseController<T, ID> {

	private static final String STORE_ID = "storeId";

	@Override
	public Map<String, String[]> getCommonParams(HttpServletRequest request) {
		Map<String, String[]> params = super.getCommonParams(request);
		// Resolves T from the concrete subclass, e.g. Product for ProductController; index 0 is
		// the entity type, index 1 the ID type.
		Class<?> entity = GenericTypeResolver.resolveTypeArguments(getClass(), BaseStoreController.class)[0];
		if (new BeanWrapperImpl(entity).isReadableProperty(STORE_ID) && SystemContextUtils.getStore(request) != null) {
			params.put("EQ_storeId", new String[] { SystemContextUtils.getStore(request).getId().toString() });
		}
		return params;
	}

	public void checkStore(ID id, Integer storeId) throws GlobalException {
		checkSaved(service.findById(id), storeId);
	}

	public void checkStore(ID[] ids, Integer storeId) throws GlobalException {
		// Stops at the first id that fails; an empty array passes.
		for (ID id : ids) {
			checkStore(id, storeId);
		}
	}

	/** 按持久化的记录校验，记录不存在或不属于该店铺时报错 */
	@SuppressWarnings("unchecked")
	public void checkStore(AbstractIdDomain<ID> bean, Integer storeId) throws GlobalException {
		// The bean's own store fields are ignored; only the persisted copy is compared, and a null
		// bean or null id fails.
		checkSaved(bean == null || bean.getId() == null ? null : service.findById(bean.getId()), storeId);
	}

	/** 记录为空或不属于该店铺时报错，记录的店铺取其 storeId 或 store.id */
	public static void checkSaved(Object saved, Integer storeId) throws GlobalException {
		if (saved == null || !Objects.equals(storeIdOf(saved), storeId)) {
			throw new GlobalException(new CrossStoreDataExceptionInfo());
		}
	}

	private static Object storeIdOf(Object bean) {
		BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
		if (wrapper.isReadableProperty(STORE_ID)) {
			return wrapper.getPropertyValue(STORE_ID);
		}
		return wrapper.isReadableProperty("store.id") ? wrapper.getPropertyValue("store.id") : null;
	}
}
