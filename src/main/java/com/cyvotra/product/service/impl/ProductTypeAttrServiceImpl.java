/*
 * Manages product type attributes and their selectable values, split between platform-wide entries
 * and store-owned ones. Creation paths save the attribute first and then add each value through
 * ProductTypeAttrValueService.saveInfo, which needs the attribute's id. Read paths return
 * attributes detached from the persistence context, with value lists trimmed by keepValues, so
 * callers get a filtered list that is not written back.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.domain.ProductTypeAttr;
import com.cyvotra.product.domain.ProductTypeAttrValue;
import com.cyvotra.product.domain.dto.ProductTypeAttrDto;
import com.cyvotra.product.domain.dto.ProductTypeAttrSimpleDTO;
import com.cyvotra.product.domain.dto.ProductTypeAttrValueDTO;
import com.cyvotra.product.service.ProductTypeAttrService;
import com.cyvotra.product.service.ProductTypeAttrValueService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductTypeAttrServiceImpl extends BaseServiceImpl<ProductTypeAttr, Integer>
		implements ProductTypeAttrService {

	@Autowired
	private ProductTypeAttrValueService valueService;

	@Override
	@Transactional
	public ProductTypeAttr nSaleSave(ProductTypeAttrSimpleDTO dto) {
		return simpleSave(dto, false);
	}

	@Override
	@Transactional
	public ProductTypeAttr saleSave(ProductTypeAttrSimpleDTO dto) {
		return simpleSave(dto, true);
	}

	/**
	 * Shared by nSaleSave and saleSave, which differ only in isSaleAttr. The attribute is marked
	 * custom and is a store attribute when the DTO names a store, otherwise a platform one; its
	 * values take the same owner.
	 */
	private ProductTypeAttr simpleSave(ProductTypeAttrSimpleDTO dto, boolean isSaleAttr) {
		ProductTypeAttr attr = new ProductTypeAttr();
		BeanUtils.copyProperties(dto, attr);
		attr.setIsSaleAttr(isSaleAttr);
		attr.setCustom(true);
		attr.setAttrType(dto.getStoreId() == null ? ProductTypeAttr.PLATFORM : ProductTypeAttr.STORE);
		// Saved before adding values because each value is linked by this attribute's id.
		dao.save(attr);
		attr.setAttrValueList(addValues(attr, dto.getAttrValues(), dto.getStoreId()));
		return attr;
	}

	private List<ProductTypeAttrValue> addValues(ProductTypeAttr attr, List<String> values, Integer storeId) {
		List<ProductTypeAttrValue> list = new ArrayList<>();
		// A null list adds nothing; each string, repeats included, becomes its own value row.
		if (values != null) {
			for (String value : values) {
				ProductTypeAttrValueDTO valueDTO = new ProductTypeAttrValueDTO();
				valueDTO.setAttrId(attr.getId());
				valueDTO.setAttrValue(value);
				valueDTO.setStoreId(storeId);
				list.add(valueService.saveInfo(valueDTO));
			}
		}
		return list;
	}

	@Override
	public Map<String, Object> findByParams(Integer storeId, Integer productTypeId) {
		List<ProductTypeAttr> attrs = findVisible(storeId, productTypeId);
		Map<String, Object> map = new HashMap<>();
		// A null isSaleAttr counts as non-sale, so such attributes land in proTypeAttrs.
		map.put("proTypeAttrs", attrs.stream().filter(a -> !Boolean.TRUE.equals(a.getIsSaleAttr())).collect(Collectors.toList()));
		map.put("skuTypeAttrs", attrs.stream().filter(a -> Boolean.TRUE.equals(a.getIsSaleAttr())).collect(Collectors.toList()));
		return map;
	}

	@Override
	public List<ProductTypeAttr> findVisible(Integer storeId, Integer productTypeId) {
		// Live attributes of the type that are platform-wide or owned by this store, ordered by
		// sortNum then id; their values are trimmed the same way, keeping platform values and this
		// store's own.
		List<ProductTypeAttr> attrs = em.createQuery("select a from ProductTypeAttr a where a.typeId = :typeId"
				+ " and (a.hasDeleted is null or a.hasDeleted = false) and (a.attrType = :platform or a.storeId = :storeId)"
				+ " order by a.sortNum, a.id", ProductTypeAttr.class).setParameter("typeId", productTypeId)
				.setParameter("platform", ProductTypeAttr.PLATFORM).setParameter("storeId", storeId).getResultList();
		attrs.forEach(a -> keepValues(a, v -> Objects.equals(v.getAttrType(), ProductTypeAttr.PLATFORM)
				|| Objects.equals(v.getStoreId(), storeId)));
		return attrs;
	}

	/** 只留下符合条件且未删除的可选值；属性脱离持久化上下文，改动不写回 */
	private ProductTypeAttr keepValues(ProductTypeAttr attr, Predicate<ProductTypeAttrValue> keep) {
		// The list is read before detaching so a lazily loaded list can still load, and replaced
		// only after detaching; a null list becomes empty.
		List<ProductTypeAttrValue> values = attr.getAttrValueList() == null ? new ArrayList<>()
				: attr.getAttrValueList().stream().filter(v -> !Boolean.TRUE.equals(v.getHasDeleted()))
						.filter(keep).collect(Collectors.toList());
		em.detach(attr);
		attr.setAttrValueList(values);
		return attr;
	}

	@Override
	public Page<ProductTypeAttr> getPage(String name, Integer valueType, Integer typeId, Short attrType,
			Boolean isSaleAttr, Short valueAttrType, Integer storeId, Pageable pageable) {
		Map<String, String[]> params = new HashMap<>();
		// put skips null criteria, so an absent argument adds no filter key at all.
		put(params, "LIKE_name", name);
		put(params, "EQ_valueType", valueType);
		put(params, "EQ_typeId", typeId);
		put(params, "EQ_attrType", attrType);
		put(params, "EQ_isSaleAttr", isSaleAttr);
		put(params, "EQ_storeId", storeId);
		Page<ProductTypeAttr> page = getPage(params, pageable, false);
		// Values are kept only when their attrType equals valueAttrType and, if a store is given,
		// when they belong to that store.
		page.getContent().forEach(a -> keepValues(a, v -> Objects.equals(v.getAttrType(), valueAttrType)
				&& (storeId == null || Objects.equals(v.getStoreId(), storeId))));
		return page;
	}

	private void put(Map<String, String[]> params, String key, Object value) {
		if (value != null) {
			params.put(key, new String[] { value.toString() });
		}
	}

	@Override
	public ProductTypeAttr getInfo(Integer id, Short attrType) {
		ProductTypeAttr attr = findById(id);
		// Returns null when the id is unknown or the attribute's owner type differs from the one
		// asked for, so this call never returns an attribute of the other owner type.
		if (attr == null || !Objects.equals(attr.getAttrType(), attrType)) {
			return null;
		}
		return keepValues(attr, v -> Objects.equals(v.getAttrType(), attrType));
	}

	@Override
	@Transactional
	public ProductTypeAttr save(ProductTypeAttrDto dto) {
		ProductTypeAttr attr = new ProductTypeAttr();
		BeanUtils.copyProperties(dto, attr, "id");
		// Always a platform attribute whatever the DTO holds, with platform values, since
		// addValues gets no store id.
		attr.setAttrType(ProductTypeAttr.PLATFORM);
		dao.save(attr);
		attr.setAttrValueList(addValues(attr, dto.getAttrValues(), null));
		return attr;
	}

	/** 改属性；给出可选值时，去掉不在其中的平台可选值，添加新的 */
	@Override
	@Transactional
	public ProductTypeAttr update(ProductTypeAttrDto dto) {
		ProductTypeAttr attr = dao.getOne(dto.getId());
		BeanUtils.copyProperties(dto, attr, "id");
		// With a value list given, live platform values absent from it are soft-deleted, those
		// present are kept and only new strings are added; store values are left alone. Example:
		// Red and Blue stored, list Blue and Green: Red is flagged, Blue kept, Green added. A null
		// list leaves values unchanged.
		if (dto.getAttrValues() != null) {
			List<String> kept = new ArrayList<>();
			for (ProductTypeAttrValue value : attr.getAttrValueList()) {
				if (Objects.equals(value.getAttrType(), ProductTypeAttr.PLATFORM) && !Boolean.TRUE.equals(value.getHasDeleted())) {
					if (dto.getAttrValues().contains(value.getAttrValue())) {
						kept.add(value.getAttrValue());
					} else {
						value.setHasDeleted(true);
					}
				}
			}
			addValues(attr, dto.getAttrValues().stream().filter(v -> !kept.contains(v)).collect(Collectors.toList()), null);
		}
		return attr;
	}
}
