/*
 * Reviews member withdrawal requests in one transaction. changeStatus loads the requests by the
 * DTO's ids and skips completed ones. It marks each remaining request rejected or hands it to
 * pass, then saves it. pass checks the member's balance and asks the gateway to transfer the
 * money. Only on success does it lower MemberAccount.balance and write a negative
 * MemberAccountDetail row that shares the request's businessNo.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.RPCErrorCodeEnum;
import com.cyvotra.common.web.springmvc.MessageResolver;
import com.cyvotra.member.dao.MemberAccountDao;
import com.cyvotra.member.dao.MemberAccountDetailDao;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.member.domain.MemberAccountDetail;
import com.cyvotra.member.domain.MemberPresent;
import com.cyvotra.member.domain.dto.MemberConstants;
import com.cyvotra.member.service.MemberPresentService;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.pay.service.PayGatewayClient;
import com.cyvotra.product.domain.dto.ChangeStatusDTO;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberPresentServiceImpl extends BaseServiceImpl<MemberPresent, Integer> implements MemberPresentService {

	@Autowired
	private PayGatewayClient payGatewayClient;
	@Autowired
	private MemberAccountDao accountDao;
	@Autowired
	private MemberAccountDetailDao accountDetailDao;

	@Override
	@Transactional
	public ThirdPartyResultDTO changeStatus(ChangeStatusDTO bean, MemberConstants.MemberPresentOperation operation)
			throws Exception {
		// Starts as success, so a batch that only rejects or skips requests returns success. Each
		// pass overwrites this value, so only the last passed request's outcome is returned.
		ThirdPartyResultDTO result = new ThirdPartyResultDTO(SystemExceptionEnum.SUCCESSFUL.getCode(),
				SystemExceptionEnum.SUCCESSFUL.getDefaultMessage());
		for (MemberPresent present : dao.findAllById(Arrays.asList(bean.getIds()))) {
			// Only completed requests are skipped; rejected or failed ones can be reviewed again.
			if (Objects.equals(present.getStatus(), MemberConstants.PRESENT_STATUS_COMPLETED)) {
				continue;
			}
			if (operation == MemberConstants.MemberPresentOperation.REJECT) {
				present.setStatus(MemberConstants.PRESENT_STATUS_REJECT);
				present.setFinishTime(new Date());
			} else {
				result = pass(present);
			}
			dao.save(present);
		}
		return result;
	}

	private ThirdPartyResultDTO pass(MemberPresent present) {
		MemberAccount account = accountDao.findById(present.getMemberId()).orElse(null);
		// Example: a balance of 20.00 against money of 30.00 gives compareTo -1, so the request
		// fails without any gateway call. A missing account fails the same way.
		if (account == null || account.getBalance().compareTo(present.getMoney()) < 0) {
			present.setStatus(MemberConstants.PRESENT_STATUS_FAIL);
			present.setRemark(MessageResolver.getMessage(RPCErrorCodeEnum.NOT_SUFFICIENT_FUNDS.getCode()));
			return new ThirdPartyResultDTO(RPCErrorCodeEnum.NOT_SUFFICIENT_FUNDS.getCode(),
					RPCErrorCodeEnum.NOT_SUFFICIENT_FUNDS.getDefaultMessage());
		}
		// The transfer happens before any balance change, so a failed transfer leaves the balance
		// untouched.
		ThirdPartyResultDTO result = payGatewayClient.transfer(String.valueOf(present.getAccountTypeCode()),
				present.getAccount(), present.getBlankName(), present.getMoney(), present.getBusinessNo());
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(result.getCode())) {
			present.setStatus(MemberConstants.PRESENT_STATUS_FAIL);
			present.setErrorMsg(result.getMessage());
			return result;
		}
		// On success, the gateway message is stored as the trade number on both the request and
		// the balance row.
		present.setStatus(MemberConstants.PRESENT_STATUS_COMPLETED);
		present.setFinishTime(new Date());
		present.setTradeNo(result.getMessage());
		// Example: a balance of 100.00 minus money of 30.00 leaves 70.00, and the detail row
		// records -30.00.
		account.setBalance(account.getBalance().subtract(present.getMoney()));
		accountDao.save(account);
		MemberAccountDetail detail = new MemberAccountDetail();
		detail.setMemberId(present.getMemberId());
		detail.setBusinessNo(present.getBusinessNo());
		detail.setTradeNo(result.getMessage());
		detail.setTradeTypeCode(MemberConstants.TRADE_TYPE_PRESENT);
		detail.setTradeWayCode(present.getAccountTypeCode());
		detail.setState(MemberConstants.TRADE_STATUS_OFFTRADE);
		detail.setMoney(present.getMoney().negate());
		accountDetailDao.save(detail);
		return result;
	}
}
