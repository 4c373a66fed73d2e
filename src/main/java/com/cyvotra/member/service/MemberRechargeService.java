/*
 * Extends the base service with a filtered page of recharge orders and a gateway check that
 * settles an order once it is paid.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.MemberRecharge;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface MemberRechargeService extends BaseService<MemberRecharge, Integer> {

	/** 按会员用户名（模糊）、状态与支付方式分页，条件为空时不限 */
	Page<MemberRecharge> getPage(String username, Integer status, Integer payTypeCode, Pageable pageable);

	/** 向支付网关查询充值结果，已支付时完成充值、增加余额并记余额明细 */
	ThirdPartyResultDTO checkRechargeResult(Integer id) throws Exception;
}
