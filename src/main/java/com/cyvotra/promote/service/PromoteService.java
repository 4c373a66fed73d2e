/*
 * Declares the promote service. It covers a paged search of platform or store promotes, and
 * creating and updating a promote from a PromoteDto. It also covers soft deletion limited to one
 * side, and paying for a bought promote service order. Creation and update raise GlobalException
 * when the input is invalid or when a store has not opened the service for the promote type.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.dto.PromoteDto;
import com.cyvotra.store.domain.Store;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PromoteService extends BaseService<Promote, Integer> {

	/**
	 * 活动分页：isPlatform 为 true 查平台活动，否则查店铺活动（storeId 为空时全部店铺）；types 为空时不限类型，
	 * 时间条件取与活动时间有交集的活动
	 */
	Page<Promote> getPage(Boolean isPlatform, Integer storeId, String storeName, List<Short> types,
			Promote.PromoteStatus status, String name, Date beginTime, Date endTime, Pageable pageable);

	/** 新建活动，store 为空时为平台活动 */
	Promote save(Store store, PromoteDto dto) throws GlobalException;

	/** 修改活动 */
	Promote update(Store store, PromoteDto dto) throws GlobalException;

	/** 逻辑删除，isStorePromote 为 true 时只删店铺活动，否则只删平台活动 */
	void delete(Boolean isStorePromote, Integer[] ids);

	/**
	 * 购买推广服务的付款，bizContent 带 orderNum：余额付款时扣店铺余额并开通服务；其他方式向支付网关发起支付，data 为支付页面
	 */
	ResponseInfo promotePay(PayDto pay);
}
