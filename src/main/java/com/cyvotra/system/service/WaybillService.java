/*
 * Contract for waybill templates of the platform and of stores: listing enabled ones, saving with
 * default handling, updating, and enabling or disabling in batches.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Waybill;

import java.util.List;

public interface WaybillService extends BaseService<Waybill, Integer> {

	/** storeOwn 时为该店铺的模板，否则为平台模板；只含启用的 */
	List<Waybill> list(Integer storeId, boolean storeOwn, Integer waybillType);

	/** 保存；设为默认时取消同一店铺同一快递公司的其他默认模板 */
	ResponseInfo saveWaybill(Waybill waybill);

	void updateWaybill(Waybill waybill);

	void enable(Integer[] ids);

	void disable(Integer[] ids);
}
