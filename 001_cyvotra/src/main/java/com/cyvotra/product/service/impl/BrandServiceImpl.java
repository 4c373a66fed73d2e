package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.product.service.BrandService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BrandServiceImpl extends BaseServiceImpl<Brand, Integer> implements BrandService {

	@Override
	public Page<Brand> pageByStoreQueryDsl(Pageable pageable, Integer queryType, String name, Short status,
			Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("LIKE_name", new String[] { name });
		params.put("EQ_status", new String[] { status == null ? null : status.toString() });
		if (Integer.valueOf(2).equals(queryType)) {
			params.put("EQ_storeId", new String[] { storeId.toString() });
		}
		return getPage(params, pageable, false);
	}

	@Override
	@Transactional
	public ResponseInfo commit(Integer id) {
		return change(id, Brand.STATUS_UNCOMMITTED, Brand.STATUS_AUDIT);
	}

	@Override
	@Transactional
	public ResponseInfo quit(Integer id) {
		return change(id, Brand.STATUS_AUDIT, Brand.STATUS_UNCOMMITTED);
	}

	private ResponseInfo change(Integer id, Short from, Short to) {
		Brand brand = findById(id);
		if (!from.equals(brand.getStatus())) {
			return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(),
					StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
		}
		brand.setStatus(to);
		return new ResponseInfo();
	}
}
