/*
 * Declares withdrawal review: a single call applies a PASS or REJECT operation to the requests
 * whose ids are listed in the ChangeStatusDTO.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.MemberPresent;
import com.cyvotra.member.domain.dto.MemberConstants;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.product.domain.dto.ChangeStatusDTO;

public interface MemberPresentService extends BaseService<MemberPresent, Integer> {

	/**
	 * 审核提现。通过时经支付网关转账到收款账户，成功则扣减余额并记余额明细，失败则记失败原因；驳回时只改状态。
	 * 返回最后一笔的网关结果
	 */
	ThirdPartyResultDTO changeStatus(ChangeStatusDTO bean, MemberConstants.MemberPresentOperation operation)
			throws Exception;
}
