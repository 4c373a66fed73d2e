/*
 * Implements the category tree. Each category stores nodeIds, its ancestors' ids wrapped in
 * commas, and deep, its level; place sets both from the parent. Subtrees are found by matching
 * ",id," in nodeIds, and a parent's isChild flag is refreshed after moves and deletes.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.page.PaginableRequest;
import com.cyvotra.product.dao.ProductCategoryDao;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.dto.ProductCategoryDTO;
import com.cyvotra.product.service.ProductCategoryService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.service.StoreService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductCategoryServiceImpl extends BaseServiceImpl<ProductCategory, Integer>
		implements ProductCategoryService {

	@Autowired
	private ProductCategoryDao productCategoryDao;
	@Autowired
	private StoreService storeService;

	@Override
	public List<ProductCategory> findByStoreIdAndParentId(Integer storeId, Integer parentId, Boolean selfShop) {
		// Without a store, every category is returned, sorted by sortNum.
		if (storeId == null) {
			return getList(new HashMap<>(), sortNum(), false);
		}
		// Any store not marked self-run gets only its sales category for the top level; a missing
		// store or category gives an empty list.
		if (!Boolean.TRUE.equals(selfShop) && parentId == null) {
			Store store = storeService.findById(storeId);
			ProductCategory saleCate = store == null ? null : findById(store.getSaleCateId());
			return saleCate == null ? new ArrayList<>() : Collections.singletonList(saleCate);
		}
		return findByParentId(parentId);
	}

	@Override
	public List<ProductCategory> getAllChilds(Integer parentId, Paginable paginable) {
		if (parentId == null) {
			return new ArrayList<>();
		}
		Map<String, String[]> params = new HashMap<>();
		// Each descendant of 5 has ",5," in its path, for example ",1,5,"; the wrapping commas
		// keep 15 or 51 from matching.
		params.put("LIKE_nodeIds", new String[] { "," + parentId + "," });
		List<ProductCategory> list = new ArrayList<>(getList(params, paginable, false));
		ProductCategory self = findById(parentId);
		if (self != null) {
			list.add(0, self);
		}
		return list;
	}

	@Override
	public List<ProductCategory> findByParentId(Integer parentId) {
		Map<String, String[]> params = new HashMap<>();
		if (parentId == null) {
			// A null parentId selects categories without a parent, that is, the top level.
			params.put("NULL_parentId", null);
		} else {
			params.put("EQ_parentId", new String[] { parentId.toString() });
		}
		return getList(params, sortNum(), false);
	}

	private Paginable sortNum() {
		PaginableRequest paginable = new PaginableRequest();
		paginable.setSort(new Sort(Sort.Direction.ASC, "sortNum"));
		return paginable;
	}

	@Override
	@Transactional
	public ProductCategory save(ProductCategory category) {
		// A new category starts without children, and place then marks its parent as having one.
		category.setIsChild(false);
		place(category);
		return dao.save(category);
	}

	/** 基类排序改了父级时，重算本节点及全部下级的 nodeIds 与层级 */
	@Override
	@Transactional
	public ProductCategory update(ProductCategory category) {
		String oldNodeIds = category.getNodeIds();
		// Takes the old parent from the path's last segment. For ",1,5,", lastIndexOf from length
		// minus 2 finds index 2, giving "5". A path of "," or null means top level.
		Integer oldParent = oldNodeIds == null || ",".equals(oldNodeIds) ? null
				: Integer.valueOf(oldNodeIds.substring(oldNodeIds.lastIndexOf(',', oldNodeIds.length() - 2) + 1,
						oldNodeIds.length() - 1));
		if (!Objects.equals(oldParent, category.getParentId())) {
			// Descendants' paths begin with the old path plus this id. Moving 8 from under ",1,5,"
			// to under ",2," turns grandchild path ",1,5,8,9," into ",2,8,9,".
			String oldPrefix = (oldNodeIds == null ? "," : oldNodeIds) + category.getId() + ",";
			place(category);
			String newPrefix = category.getNodeIds() + category.getId() + ",";
			for (ProductCategory child : productCategoryDao.findByNodeIdsContaining("," + category.getId() + ",")) {
				child.setNodeIds(newPrefix + child.getNodeIds().substring(oldPrefix.length()));
				// Splitting ",2,8," gives ["", "2", "8"], so deep is 3, matching place's rule of
				// parent depth plus 1 (top level: "," and 1).
				child.setDeep(child.getNodeIds().split(",").length);
			}
			// The old parent may have lost its last child, so its flag is recomputed; place
			// already marked the new parent.
			refreshIsChild(oldParent);
		}
		return dao.save(category);
	}

	/** 按父级写 nodeIds（形如 ,1,5,）与层级，父级标为有下级 */
	private void place(ProductCategory category) {
		ProductCategory parent = findById(category.getParentId());
		category.setNodeIds(parent == null ? "," : parent.getNodeIds() + parent.getId() + ",");
		category.setDeep(parent == null ? 1 : parent.getDeep() + 1);
		if (parent != null) {
			parent.setIsChild(true);
		}
	}

	private void refreshIsChild(Integer parentId) {
		ProductCategory parent = findById(parentId);
		if (parent != null) {
			parent.setIsChild(!findByParentId(parentId).isEmpty());
		}
	}

	@Override
	@Transactional
	public void updateInfo(ProductCategory category) {
		// Only editable fields are copied; tree position and deletion state change only through
		// update and deleteBatch.
		ProductCategory saved = dao.getOne(category.getId());
		BeanUtils.copyProperties(category, saved, "id", "createTime", "hasDeleted", "parentId", "nodeIds", "deep",
				"isChild", "childs", "parent", "resourcesSpace");
	}

	@Override
	@Transactional
	public void deleteBatch(Integer[] ids) {
		// Each category and every descendant are marked deleted, then the parent's isChild flag is
		// recomputed.
		for (ProductCategory category : dao.findAllById(Arrays.asList(ids))) {
			category.setHasDeleted(true);
			productCategoryDao.findByNodeIdsContaining("," + category.getId() + ",")
					.forEach(child -> child.setHasDeleted(true));
			refreshIsChild(category.getParentId());
		}
	}

	@Override
	@Transactional
	public void updateBatch(List<ProductCategoryDTO> categories) {
		for (ProductCategoryDTO dto : categories) {
			BeanUtils.copyProperties(dto, dao.getOne(dto.getId()), propertyNames(dto, true));
		}
	}

	@Override
	@Transactional
	public void show(Integer[] ids) {
		each(ids, c -> c.setShow(true));
	}

	@Override
	@Transactional
	public void hide(Integer[] ids) {
		each(ids, c -> c.setShow(false));
	}

	@Override
	@Transactional
	public void virtual(Integer[] ids) {
		each(ids, c -> c.setVirtual(true));
	}

	@Override
	@Transactional
	public void disVirtual(Integer[] ids) {
		each(ids, c -> c.setVirtual(false));
	}

	private void each(Integer[] ids, Consumer<ProductCategory> action) {
		// Unknown ids are skipped, because findAllById returns only entities that exist.
		dao.findAllById(Arrays.asList(ids)).forEach(action);
	}
}
