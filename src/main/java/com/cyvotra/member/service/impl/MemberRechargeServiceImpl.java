/*
 * Lists recharge orders and settles a single order once the gateway reports it paid.
 * checkRechargeResult queries the gateway with the order's pay type and businessNo. If the call
 * fails or the message is not PayGatewayClient.PAID, it returns ORDER_UN_PAID and changes nothing.
 * Otherwise, in one transaction, it completes the order, adds its money to the member's account
 * and writes a positive balance row with the same businessNo.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.OtherErrorCodeEnum;
import com.cyvotra.member.dao.MemberAccountDao;
import com.cyvotra.member.dao.MemberAccountDetailDao;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.member.domain.MemberAccountDetail;
import com.cyvotra.member.domain.MemberRecharge;
import com.cyvotra.member.domain.dto.MemberConstants;
import com.cyvotra.member.service.MemberRechargeService;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.pay.service.PayGatewayClient;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberRechargeServiceImpl extends BaseServiceImpl<MemberRecharge, Integer> implements MemberRechargeService {

	@Autowired
	private PayGatewayClient payGatewayClient;
	@Autowired
	private MemberAccountDao accountDao;
	@Autowired
	private MemberAccountDetailDao accountDetailDao;

	@Override
	public Page<MemberRecharge> getPage(String username, Integer status, Integer payTypeCode, Pageable pageable) {
		// Each condition is passed as a one-element array. A null status or pay type becomes a
		// null element instead of its string form.
		Map<String, String[]> params = new HashMap<>();
		// Matches on the username of the associated member, not on a column of the recharge
		// itself.
		params.put("LIKE_member.username_String", new String[] { username });
		params.put("EQ_status_Integer", new String[] { status == null ? null : status.toString() });
		params.put("EQ_payTypeCode_Integer", new String[] { payTypeCode == null ? null : payTypeCode.toString() });
		return getPage(params, pageable, false);
	}

	@Override
	@Transactional
	public ThirdPartyResultDTO checkRechargeResult(Integer id) throws Exception {
		MemberRecharge recharge = dao.getOne(id);
		ThirdPartyResultDTO result = payGatewayClient.query(String.valueOf(recharge.getPayTypeCode()),
				recharge.getBusinessNo());
		// A successful call whose message is anything other than PAID is also treated as unpaid.
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(result.getCode())
				|| !PayGatewayClient.PAID.equals(result.getMessage())) {
			return new ThirdPartyResultDTO(OtherErrorCodeEnum.ORDER_UN_PAID.getCode(),
					OtherErrorCodeEnum.ORDER_UN_PAID.getDefaultMessage());
		}
		recharge.setStatus(MemberConstants.TRADE_STATUS_OFFTRADE);
		recharge.setFinishTime(new Date());
		dao.save(recharge);
		// The member id doubles as the account key, since MemberAccount shares the member's
		// primary key.
		MemberAccount account = accountDao.getOne(recharge.getMemberId());
		// Example: a balance of 50.00 plus money of 20.00 gives 70.00, and the detail row records
		// +20.00.
		account.setBalance(account.getBalance().add(recharge.getMoney()));
		accountDao.save(account);
		MemberAccountDetail detail = new MemberAccountDetail();
		detail.setMemberId(recharge.getMemberId());
		detail.setBusinessNo(recharge.getBusinessNo());
		detail.setTradeNo(recharge.getTradeNo());
		detail.setTradeTypeCode(MemberConstants.TRADE_TYPE_RECHARGE);
		detail.setTradeWayCode(recharge.getPayTypeCode());
		detail.setState(MemberConstants.TRADE_STATUS_OFFTRADE);
		detail.setMoney(recharge.getMoney());
		accountDetailDao.save(detail);
		return new ThirdPartyResultDTO(SystemExceptionEnum.SUCCESSFUL.getCode(),
				SystemExceptionEnum.SUCCESSFUL.getDefaultMessage());
	}
}
