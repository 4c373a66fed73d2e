/*
 * Declares a store's enrollment in platform consumer-protection services and the bond paid for
 * each. Covers joining by paying the bond from the balance or online, quitting, and refunding the
 * bond after quitting. Also checks whether the paid bond covers the joined services and lists
 * services with the store's enrollment state. An enrollment record's status moves from unpaid to
 * joined, then to quit, and finally to sent back once refunded; an unpaid record can go straight
 * to sent back.
 */
package com.cyvotra.store.service;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;

import java.util.List;

public interface StoreBondDetailService extends BaseService<StoreBondDetail, Integer> {

	/** {bondMoney, details}：店铺的保证金与各服务的加入记录 */
	ResponseInfo bondDetails(Integer storeId);

	/** 退回已退出服务的保证金：余额支付的退回余额，其他经支付网关原路退款 */
	ResponseInfo sendback(Integer id, Integer storeId);

	/** {storeId, serviceId, payTypeCode}：交保证金加入服务，payTypeCode 为 balance 时从余额扣 */
	ResponseInfo supplement(JSONObject object);

	/** 申请退出服务 */
	ResponseInfo quit(Integer id, Integer storeId);

	/** {bondMoney, required, enough}：已交保证金是否够所加入服务的要求 */
	ResponseInfo detection(Integer storeId);

	/** 店铺已加入的服务 */
	List<ConsumerServiceVO> storeGetList(Integer storeId);

	/** 店铺已加入的服务，onlyEnabled 时只取平台启用的 */
	List<ConsumerServiceVO> storeGetList(Integer storeId, boolean onlyEnabled);

	/** 平台启用的全部服务，带店铺的加入情况 */
	List<ConsumerServiceVO> storeAndPlatFormGetList(Integer storeId);

	/** 一条加入记录 */
	ConsumerServiceVO storeGetInfo(Integer id);

	/** 撤销服务：同退出 */
	void storeCancelService(Integer id);

	/** 店铺已缴纳的该服务保证金，未开通为 null */
	StoreBondDetail findByConsumerService(Integer consumerServiceId, Integer storeId);

	/** 缴纳保证金开通服务（bizContent 的 consumerServiceId）：余额支付时即开通，在线支付时 message 为支付页面 */
	ThirdPartyResultDTO toOpenService(PayDto pay, Integer storeId);
}
