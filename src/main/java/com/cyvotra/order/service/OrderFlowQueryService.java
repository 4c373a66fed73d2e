package com.cyvotra.order.service;

import com.cyvotra.order.domain.vo.front.OrderFlowVO;

/**
 * 快递查询接口
 */
public interface OrderFlowQueryService {

	/** 按快递公司编码与快递单号即时查询物流轨迹 */
	OrderFlowVO getOrderTracesByJson(String expCode, String expNo) throws Exception;
}
