package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Brand;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface BrandService extends BaseService<Brand, Integer> {

	/** queryType 1 为平台（全部品牌），2 为店铺自己申请的品牌 */
	Page<Brand> pageByStoreQueryDsl(Pageable pageable, Integer queryType, String name, Short status, Integer storeId);

	/** 提交审核 */
	ResponseInfo commit(Integer id);

	/** 撤回申请 */
	ResponseInfo quit(Integer id);
}
