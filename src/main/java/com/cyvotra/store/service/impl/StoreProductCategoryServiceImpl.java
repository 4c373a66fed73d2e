/*
 * Maintains a store's product category tree, where each row keeps its depth, a comma-terminated
 * chain of ancestor ids and a flag saying it has children. save derives the depth and chain from
 * the parent and flags the parent. update keeps the store and the child flag from the stored row
 * and then reuses save. deleteCategory refuses ids that still have children.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.page.PaginableRequest;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreProductCategory;
import com.cyvotra.store.service.StoreProductCategoryService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreProductCategoryServiceImpl extends BaseServiceImpl<StoreProductCategory, Integer>
		implements StoreProductCategoryService {

	/** 按上级补全层级、祖先 id，并把上级标为有子分类 */
	@Override
	@Transactional
	public StoreProductCategory save(StoreProductCategory bean) {
		// When no parent is found, the category becomes a root at depth 1 with an empty chain.
		StoreProductCategory parent = findById(bean.getParentId());
		if (parent == null) {
			bean.setParentId(null);
			bean.setDeep(1);
			bean.setNodeIds("");
		} else {
			bean.setDeep(parent.getDeep() == null ? 2 : parent.getDeep() + 1);
			// A parent with id 7, depth 2 and chain "3," gives the child depth 3 and chain "3,7,".
			bean.setNodeIds((parent.getNodeIds() == null ? "" : parent.getNodeIds()) + parent.getId() + ",");
			parent.setIsChild(true);
		}
		if (bean.getIsChild() == null) {
			bean.setIsChild(false);
		}
		return dao.save(bean);
	}

	@Override
	@Transactional
	public StoreProductCategory update(StoreProductCategory bean) {
		StoreProductCategory saved = findById(bean.getId());
		bean.setStoreId(saved.getStoreId());
		// Only this row's depth and chain are recomputed by save; its descendants keep theirs.
		bean.setIsChild(saved.getIsChild());
		return save(bean);
	}

	@Override
	@Transactional
	public ResponseInfo deleteCategory(Integer[] ids) {
		// All ids are checked before any delete, so one id with children blocks the whole batch.
		for (Integer id : ids) {
			Map<String, String[]> params = new HashMap<>();
			params.put("EQ_parentId", new String[] { id.toString() });
			if (count(params) > 0) {
				return new ResponseInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(), "分类下有子分类，不能删除");
			}
		}
		delete(ids);
		for (StoreProductCategory category : findAllById(Arrays.asList(ids))) {
			Map<String, String[]> params = new HashMap<>();
			params.put("EQ_parentId", new String[] { String.valueOf(category.getParentId()) });
			StoreProductCategory parent = findById(category.getParentId());
			if (parent != null && count(params) == 0) {
				parent.setIsChild(false);
			}
		}
		return new ResponseInfo();
	}

	@Override
	public List<StoreProductCategory> selectCategory(Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeId", new String[] { storeId.toString() });
		PaginableRequest paginable = new PaginableRequest();
		paginable.setSort(Sort.by("sortNum"));
		return getList(params, paginable, false);
	}
}
