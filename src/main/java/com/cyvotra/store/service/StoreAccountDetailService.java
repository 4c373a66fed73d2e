/*
 * Declares paged queries over store fund-change records. One query is scoped to a single store
 * with explicit filters; the other is for the platform and reads its filters from request
 * parameters.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreAccountDetail;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;

public interface StoreAccountDetailService extends BaseService<StoreAccountDetail, Integer> {

	/** 一个店铺的资金明细，可按变动类型、加减筛选 */
	ResponseInfo detailPage(String storeId, String capitalChangeType, String calculatorType, Pageable pageable);

	/** 平台查看的资金明细，条件 storeName、capitalChangeType、calculatorType、startTime、endTime 取自请求 */
	ResponseInfo getDetailsPage(Pageable pageable, HttpServletRequest request);
}
