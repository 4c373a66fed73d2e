/*
 * Keeps each store's fund account in step with its fund-change history: each successful balance or
 * bond change writes one detail record with the amount and the prior value. The account is loaded
 * with the store id as its key. Changes modify the loaded entity inside a transaction and are
 * written at commit rather than by an explicit save. pay sends balance payments through
 * changeBalance and every other pay type to the gateway client.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.OrderErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.dto.CalcuatorType;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.pay.service.PayGatewayClient;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreAccount;
import com.cyvotra.store.domain.StoreAccountDetail;
import com.cyvotra.store.service.StoreAccountDetailService;
import com.cyvotra.store.service.StoreAccountService;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreAccountServiceImpl extends BaseServiceImpl<StoreAccount, Integer> implements StoreAccountService {

	@Autowired
	private StoreAccountDetailService storeAccountDetailService;
	@Autowired
	private PasswordEncoder passwordEncoder;
	@Autowired
	private PayGatewayClient payGatewayClient;

	@Override
	public ResponseInfo getAccount(Integer storeId) {
		return new ResponseInfo(findById(storeId).getBalance());
	}

	@Override
	@Transactional
	public ResponseInfo updatePayPassword(Integer storeId, String payPassword) {
		// Only the encoder's hash is stored, and the managed reference from getOne is written back
		// when the transaction commits.
		dao.getOne(storeId).setPayPassword(passwordEncoder.encode(payPassword));
		return new ResponseInfo();
	}

	@Override
	public boolean checkPayPassword(Integer storeId, String payPassword) {
		String saved = findById(storeId).getPayPassword();
		// The stored value is a hash, so matches checks the raw input against it. A store with no
		// password set, or a null input, gives false.
		return saved != null && payPassword != null && passwordEncoder.matches(payPassword, saved);
	}

	@Override
	@Transactional
	public boolean changeBalance(Integer storeId, CalcuatorType type, BigDecimal money, boolean frozen,
			Integer capitalChangeType, String businessNo, String remark) {
		StoreAccount account = dao.getOne(storeId);
		BigDecimal before = account.getBalance();
		// Example: balance 100 with SUB 30 gives 70. SUB 130 gives -30, which is rejected below,
		// leaving the account and its history untouched.
		BigDecimal after = CalcuatorType.ADD == type ? before.add(money) : before.subtract(money);
		// Rejection returns false rather than throwing, so the transaction is not rolled back and
		// the caller decides what to do next.
		if (after.signum() < 0) {
			return false;
		}
		account.setBalance(after);
		// Frozen money moves opposite to the balance. For example, balance 100 and frozen 0 with
		// SUB 40 gives balance 60 and frozen 40; ADD moves money back the other way.
		if (frozen) {
			account.setFrozenMoney(CalcuatorType.ADD == type ? account.getFrozenMoney().subtract(money)
					: account.getFrozenMoney().add(money));
		}
		// The record keeps the value before the change plus the amount and direction, so the value
		// after the change follows from these.
		detail(account.getStore(), type, money, before, capitalChangeType, businessNo, remark);
		return true;
	}

	@Override
	@Transactional
	public boolean changeBond(Integer storeId, CalcuatorType type, BigDecimal money, String businessNo,
			String remark) {
		StoreAccount account = dao.getOne(storeId);
		// A null bond is treated as zero, so the first ADD on a fresh account works.
		BigDecimal before = account.getBondMoney() == null ? BigDecimal.ZERO : account.getBondMoney();
		BigDecimal after = CalcuatorType.ADD == type ? before.add(money) : before.subtract(money);
		if (after.signum() < 0) {
			return false;
		}
		account.setBondMoney(after);
		// Bond changes are always recorded under the bond capital type, whatever the caller does.
		detail(account.getStore(), type, money, before, StoreAccountDetail.CAPITAL_BOND, businessNo, remark);
		return true;
	}

	/**
	 * Copies the store's id, name and owner username onto the record, which lets the platform
	 * listing filter on storeName directly.
	 */
	private void detail(Store store, CalcuatorType type, BigDecimal money, BigDecimal before,
			Integer capitalChangeType, String businessNo, String remark) {
		storeAccountDetailService.save(new StoreAccountDetail(businessNo, null, store.getId(), store.getStoreName(),
				store.getStoreUsername(), capitalChangeType, type.name(), money, before, remark));
	}

	@Override
	@Transactional
	public ThirdPartyResultDTO pay(Integer storeId, Short payType, String businessNo, BigDecimal amount,
			String subject) {
		// Every pay type other than balance goes to the gateway; its result is returned as is and
		// the balance is not touched here.
		if (!PayDto.PAY_TYPE_BALANCE.equals(payType)) {
			return payGatewayClient.pay(PayDto.payTypeCode(payType), businessNo, amount, subject);
		}
		// Balance payments record no capital change type, and the subject also serves as the
		// remark.
		if (!changeBalance(storeId, CalcuatorType.SUB, amount, false, null, businessNo, subject)) {
			return new ThirdPartyResultDTO(OrderErrorCodeEnum.BALANCE_NOT_ENOUGH.getCode(),
					OrderErrorCodeEnum.BALANCE_NOT_ENOUGH.getDefaultMessage());
		}
		// Success carries an empty message, whereas a gateway result's message holds the payment
		// page.
		return new ThirdPartyResultDTO(SystemExceptionEnum.SUCCESSFUL.getCode(), "");
	}
}
