/*
 * Implements brand paging and the review state machine on top of the base service's dao and
 * findById. A store's application is saved at status 2, and commit moves it to 1. The platform
 * then sets 4 on approval, or on rejection sets 3 for a new brand or 7 for an update. Mutating
 * methods change a loaded entity inside a transaction without a later save call.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.product.service.BrandService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BrandServiceImpl extends BaseServiceImpl<Brand, Integer> implements BrandService {

	/**
	 * 1 and 5 await review of a new or updated brand, 3 and 7 are their rejected states, and 4 is
	 * a finished brand.
	 */
	private static final short NEW_CHECK = 1;
	private static final short NEW_REJECT = 3;
	private static final short DONE = 4;
	private static final short UPDATE_CHECK = 5;
	private static final short UPDATE_REJECT = 7;
	/**
	 * All statuses that count as under review for the platform listing, including 2 and 6, which
	 * have no named constant.
	 */
	private static final List<Short> REVIEW = Arrays.asList(NEW_CHECK, (short) 2, NEW_REJECT, UPDATE_CHECK, (short) 6,
			UPDATE_REJECT);

	@Override
	public Page<Brand> pageByPlatformQueryDsl(Pageable pageable, Integer queryType, String name, Short status) {
		// Combines four conditions: not deleted (null counts as not deleted), then finished or
		// under review, then the optional name and status. With queryType 1 and status 3, the
		// query asks for status 4 and 3 at once and returns nothing.
		Specification<Brand> spec = (root, query, cb) -> {
			Predicate p = cb.or(cb.isNull(root.get("hasDeleted")), cb.isFalse(root.get("hasDeleted")));
			p = cb.and(p, Integer.valueOf(1).equals(queryType) ? cb.equal(root.get("status"), DONE)
					: root.get("status").in(REVIEW));
			// The name is trimmed and matched as a substring anywhere in the brand name.
			if (StringUtils.isNotBlank(name)) {
				p = cb.and(p, cb.like(root.get("name"), "%" + name.trim() + "%"));
			}
			return status == null ? p : cb.and(p, cb.equal(root.get("status"), status));
		};
		return dao.findAll(spec, pageable);
	}

	@Override
	@Transactional
	public void saveBrand(Brand brand) {
		// A brand saved without a show flag defaults to visible.
		if (brand.getShow() == null) {
			brand.setShow(true);
		}
		dao.save(brand);
	}

	@Override
	@Transactional
	public ResponseInfo updateBrand(Brand brand) throws GlobalException {
		// Status and remark are excluded, so an edit cannot move a brand through review or clear a
		// rejection reason. Null fields in the request still overwrite stored values, because
		// copyProperties copies nulls.
		Brand saved = check(brand.getId());
		BeanUtils.copyProperties(brand, saved, "id", "createTime", "hasDeleted", "status", "remark");
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo brandAdopt(Map<String, Object> map) throws GlobalException {
		Brand brand = check(map.get("id"));
		// Only brands awaiting review, new or updated, may be approved; the Short status is
		// unboxed and compared by value.
		if (brand.getStatus() == null || (brand.getStatus() != NEW_CHECK && brand.getStatus() != UPDATE_CHECK)) {
			throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
		brand.setStatus(DONE);
		// Approval clears any earlier rejection reason.
		brand.setRemark(null);
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo updateNotThrough(Map<String, Object> map) throws GlobalException {
		Brand brand = check(map.get("id"));
		if (brand.getStatus() == null || (brand.getStatus() != NEW_CHECK && brand.getStatus() != UPDATE_CHECK)) {
			throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
		// Rejection keeps the two flows apart, 1 becoming 3 and 5 becoming 7; a missing remark
		// stores null.
		brand.setStatus(brand.getStatus() == NEW_CHECK ? NEW_REJECT : UPDATE_REJECT);
		brand.setRemark(map.get("remark") == null ? null : map.get("remark").toString());
		return new ResponseInfo();
	}

	private Brand check(Object id) throws GlobalException {
		// The id goes through toString, so both Integer and String map values work, while a
		// non-numeric value throws NumberFormatException.
		Brand brand = id == null ? null : findById(Integer.valueOf(id.toString()));
		if (brand == null) {
			throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
		return brand;
	}

	@Override
	public Page<Brand> pageByStoreQueryDsl(Pageable pageable, Integer queryType, String name, Short status,
			Integer storeId) {
		// queryType 2 adds the store filter; any other value leaves brands of all stores in the
		// result.
		Map<String, String[]> params = new HashMap<>();
		params.put("LIKE_name", new String[] { name });
		params.put("EQ_status", new String[] { status == null ? null : status.toString() });
		if (Integer.valueOf(2).equals(queryType)) {
			params.put("EQ_storeId", new String[] { storeId.toString() });
		}
		return getPage(params, pageable, false);
	}

	/** 店铺保存申请时的状态 */
	private static final short STORE_APPLY = 2;

	@Override
	@Transactional
	public ResponseInfo commit(Integer id) {
		return changeStatus(id, STORE_APPLY, NEW_CHECK);
	}

	@Override
	@Transactional
	public ResponseInfo quit(Integer id) {
		return changeStatus(id, NEW_CHECK, STORE_APPLY);
	}

	/**
	 * Shared by commit and quit. A status other than from returns an error response rather than
	 * throwing, so the transaction commits with nothing changed.
	 */
	private ResponseInfo changeStatus(Integer id, short from, short to) {
		Brand brand = findById(id);
		if (brand.getStatus() == null || brand.getStatus() != from) {
			return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(),
					StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
		}
		brand.setStatus(to);
		return new ResponseInfo();
	}
}
