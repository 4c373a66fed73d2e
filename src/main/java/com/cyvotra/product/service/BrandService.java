/*
 * Manages brands through a review cycle. Stores create, submit and withdraw applications, and the
 * platform approves or rejects them. commit and quit move an application into and out of review.
 * brandAdopt and updateNotThrough end a review, either with approval or with a recorded reason.
 * Platform and store each page through brands with their own filters.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Brand;

import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface BrandService extends BaseService<Brand, Integer> {

	/**
	 * 平台品牌分页：queryType 为 1 时查已创建完成的品牌库，否则查审核中的品牌（新增或更新待审核、已审核、未通过）
	 */
	Page<Brand> pageByPlatformQueryDsl(Pageable pageable, Integer queryType, String name, Short status);

	void saveBrand(Brand brand);

	ResponseInfo updateBrand(Brand brand) throws GlobalException;

	/** 审核通过：新增或更新待审核的品牌变为创建完成 */
	ResponseInfo brandAdopt(Map<String, Object> map) throws GlobalException;

	/** 审核不通过，remark 为原因 */
	ResponseInfo updateNotThrough(Map<String, Object> map) throws GlobalException;

	/** queryType 1 为平台（全部品牌），2 为店铺自己申请的品牌 */
	Page<Brand> pageByStoreQueryDsl(Pageable pageable, Integer queryType, String name, Short status, Integer storeId);

	/** 店铺提交品牌申请审核 */
	ResponseInfo commit(Integer id);

	/** 店铺撤回审核中的申请 */
	ResponseInfo quit(Integer id);
}
