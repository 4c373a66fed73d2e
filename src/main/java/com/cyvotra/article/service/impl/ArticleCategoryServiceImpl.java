/*
 * Keeps the category tree's derived fields consistent whenever a category is created or moved.
 * Every write passes through place, which derives nodeIds and deep from the parent. update detects
 * a move by comparing the old parent, read from the stored nodeIds, with the new parentId. Only
 * then does it re-place the whole subtree and recompute isChild for both parents. updateInfo and
 * sort requests reach this logic through update.
 */
package com.cyvotra.article.service.impl;

import com.cyvotra.article.domain.ArticleCategory;
import com.cyvotra.article.service.ArticleCategoryService;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.page.PaginableRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文章分类。保存与修改时维护 nodeIds（祖先id，逗号分隔）、deep 与父级的 isChild
 */
@Service
public class ArticleCategoryServiceImpl extends BaseServiceImpl<ArticleCategory, Integer>
		implements ArticleCategoryService {

	/**
	 * A new node has no children yet, so isChild starts false. After saving, the parent's isChild
	 * is recomputed because it now has at least this child.
	 */
	@Override
	@Transactional
	public ArticleCategory save(ArticleCategory bean) {
		bean.setIsChild(false);
		place(bean);
		ArticleCategory saved = dao.save(bean);
		refreshIsChild(saved.getParentId());
		return saved;
	}

	/** 排序与修改都经这里：父级改变时重算本级与下级的 nodeIds、deep 和新旧父级的 isChild */
	@Override
	@Transactional
	public ArticleCategory update(ArticleCategory bean) {
		// Must be read before place overwrites nodeIds. The last entry of the stored path is the
		// current parent, so "3,7" gives 7.
		Integer oldParentId = parentOf(bean.getNodeIds());
		place(bean);
		ArticleCategory saved = dao.save(bean);
		// If the parent is unchanged, as when only sortNum changes, descendants' paths and both
		// parents' isChild stay valid, so this work is skipped.
		if (!Objects.equals(oldParentId, saved.getParentId())) {
			placeChildren(saved);
			refreshIsChild(oldParentId);
			refreshIsChild(saved.getParentId());
		}
		return saved;
	}

	@Override
	@Transactional
	public void updateInfo(ArticleCategory bean) {
		// Loads the managed entity and copies only the editable fields. Tree fields keep their
		// stored values, so update can still read the old nodeIds.
		ArticleCategory cate = dao.getOne(bean.getId());
		cate.setName(bean.getName());
		cate.setDescription(bean.getDescription());
		cate.setShow(bean.getShow());
		cate.setBottomShow(bean.getBottomShow());
		cate.setSortNum(bean.getSortNum());
		cate.setParentId(bean.getParentId());
		update(cate);
	}

	@Override
	@Transactional
	public void showBottom(Integer[] ids) {
		setBottomShow(ids, true);
	}

	@Override
	@Transactional
	public void hideBottom(Integer[] ids) {
		setBottomShow(ids, false);
	}

	private void setBottomShow(Integer[] ids, boolean bottomShow) {
		// Ids with no matching row are absent from the loaded list and are skipped.
		List<ArticleCategory> cates = dao.findAllById(Arrays.asList(ids));
		cates.forEach(cate -> cate.setBottomShow(bottomShow));
		dao.saveAll(cates);
	}

	@Override
	public List<ArticleCategory> findByParentId(Integer parentId) {
		PaginableRequest paginable = new PaginableRequest();
		// Children come back ordered by sortNum ascending, with cacheable false.
		paginable.setSort(new Sort(Sort.Direction.ASC, "sortNum"));
		if (parentId == null) {
			// Roots are selected with a NULL_parentId condition; other levels use an Integer
			// equality on the id's string form.
			return getList(Collections.singletonMap("NULL_parentId", null), paginable, false);
		}
		return getList(Collections.singletonMap("EQ_parentId_Integer", new String[] { parentId.toString() }),
				paginable, false);
	}

	/** 按父级设置 nodeIds 与 deep */
	private void place(ArticleCategory cate) {
		// A category with no parent gets nodeIds null and deep 1. Take a parent with id 7, nodeIds
		// "3" and deep 2: the child gets "3,7" and deep 3. If the parent's nodeIds is blank, the
		// child gets just "7". A parent with null deep gives the child deep 2.
		ArticleCategory parent = cate.getParentId() == null ? null : dao.getOne(cate.getParentId());
		if (parent == null) {
			cate.setNodeIds(null);
			cate.setDeep(1);
		} else {
			cate.setNodeIds(StringUtils.isBlank(parent.getNodeIds()) ? parent.getId().toString()
					: parent.getNodeIds() + "," + parent.getId());
			cate.setDeep(parent.getDeep() == null ? 2 : parent.getDeep() + 1);
		}
	}

	private void placeChildren(ArticleCategory parent) {
		// Works depth-first: each child is re-placed from its parent's freshly set path before its
		// own children, so paths stay consistent at every depth.
		for (ArticleCategory child : findByParentId(parent.getId())) {
			place(child);
			dao.save(child);
			placeChildren(child);
		}
	}

	private void refreshIsChild(Integer id) {
		if (id != null) {
			ArticleCategory cate = dao.getOne(id);
			// isChild is true when at least one category names this id as its parent. A null id
			// means root, which has no row to update.
			cate.setIsChild(!findByParentId(id).isEmpty());
			dao.save(cate);
		}
	}

	/**
	 * Examples: "3,7" gives 7. "5" gives 5, because lastIndexOf returns -1 and substring starts at
	 * 0. A blank path gives null, meaning the category sits at the root.
	 */
	private static Integer parentOf(String nodeIds) {
		if (StringUtils.isBlank(nodeIds)) {
			return null;
		}
		return Integer.valueOf(nodeIds.substring(nodeIds.lastIndexOf(',') + 1));
	}
}
