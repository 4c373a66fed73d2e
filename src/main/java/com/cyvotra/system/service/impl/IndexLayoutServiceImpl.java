/*
 * Manages home-page floors and expands one floor for the admin view. getBack loads the floor and
 * resolves its stored product and brand id lists into entities through byIds, wrapping each
 * product with its display image. save and update copy a DTO onto a new or a loaded entity. show
 * and hide flip the display flag for a batch of ids, each inside a transaction.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductResource;
import com.cyvotra.product.domain.vo.front.ProductFrontVO;
import com.cyvotra.system.domain.IndexLayout;
import com.cyvotra.system.domain.dto.IndexLayoutDTO;
import com.cyvotra.system.service.IndexLayoutService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IndexLayoutServiceImpl extends BaseServiceImpl<IndexLayout, Integer> implements IndexLayoutService {

	/** layout 为楼层，products、brands 按楼层中的顺序 */
	@Override
	public Object getBack(Integer id) {
		IndexLayout layout = findById(id);
		Map<String, Object> back = new HashMap<>();
		back.put("layout", layout);
		// A missing floor still yields a map, with layout set to null and no products or brands
		// keys.
		if (layout == null) {
			return back;
		}
		List<ProductFrontVO> products = new ArrayList<>();
		for (Product product : byIds(Product.class, layout.getProductIds())) {
			ProductFrontVO vo = new ProductFrontVO();
			vo.setProduct(product);
			if (product.getResources() != null) {
				// The resource with the lowest sortNum supplies the display image; null sortNum
				// values sort last, so they are chosen only when no resource has one.
				product.getResources().stream()
						.min(Comparator.comparing(ProductResource::getSortNum,
								Comparator.nullsLast(Comparator.naturalOrder())))
						.map(ProductResource::getImageResouce).ifPresent(image -> {
							vo.setShowImageId(image.getId());
							vo.setShowImageUrl(image.getUrl());
						});
			}
			products.add(vo);
		}
		back.put("products", products);
		back.put("brands", byIds(Brand.class, layout.getBrandIds()));
		return back;
	}

	/** 按 ids 的顺序取实体，不存在的跳过 */
	private <X> List<X> byIds(Class<X> type, List<Integer> ids) {
		// Null or empty id lists give an immutable empty list.
		if (ids == null || ids.isEmpty()) {
			return Collections.emptyList();
		}
		List<X> list = new ArrayList<>();
		for (Integer id : ids) {
			// Each id is looked up on its own, so ids [5, 9, 5] with no entity 9 give entity 5
			// twice and drop 9.
			X bean = em.find(type, id);
			if (bean != null) {
				list.add(bean);
			}
		}
		return list;
	}

	@Override
	@Transactional
	public void save(IndexLayoutDTO dto) {
		save(dto.copyTo(new IndexLayout()));
	}

	@Override
	@Transactional
	public void update(IndexLayoutDTO dto) {
		// The DTO's id selects which stored floor copyTo overwrites.
		update(dto.copyTo(findById(dto.getId())));
	}

	@Override
	@Transactional
	public void show(Integer[] ids) {
		setShow(ids, true);
	}

	@Override
	@Transactional
	public void hide(Integer[] ids) {
		setShow(ids, false);
	}

	private void setShow(Integer[] ids, boolean show) {
		// Ids that match no floor are ignored; a null array makes Arrays.asList throw
		// NullPointerException.
		for (IndexLayout layout : findAllById(Arrays.asList(ids))) {
			layout.setIsShow(show);
			update(layout);
		}
	}
}
