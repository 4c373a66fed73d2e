/*
 * Runs the store sign-up for platform promotes as a status machine over PromoteSign. sign puts a
 * sign-up in checking, with each product waiting. check marks products as passed or failed.
 * checkFinish moves the sign-up to wait-pay when any product passed, or to failed otherwise.
 * promotePay charges the fee, and for a balance payment completes at once through afterUserPay,
 * which marks success and adds the passed products to the promote's include list. A sign-up that
 * has not succeeded can be signed again or revoked.
 */
package com.cyvotra.promote.service.impl;

import com.alibaba.fastjson.JSON;
import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.promote.dao.PromoteDao;
import com.cyvotra.promote.dao.PromoteSignDao;
import com.cyvotra.promote.dao.PromoteSignProductDao;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.PromoteRule;
import com.cyvotra.promote.domain.PromoteSign;
import com.cyvotra.promote.domain.PromoteSignProduct;
import com.cyvotra.promote.domain.dto.PromoteSignCheckDto;
import com.cyvotra.promote.exception.PromoteExceptionEnum;
import com.cyvotra.promote.exception.PromoteExceptionInfo;
import com.cyvotra.promote.service.PromoteSignService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.service.StoreAccountService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PromoteSignServiceImpl extends BaseServiceImpl<PromoteSign, Integer> implements PromoteSignService {

	@Autowired
	private PromoteSignDao signDao;
	@Autowired
	private PromoteSignProductDao signProductDao;
	@Autowired
	private PromoteDao promoteDao;
	@Autowired
	private StoreAccountService storeAccountService;

	/** 连同报名的商品一起读出 */
	@Override
	public PromoteSign findById(Integer id) {
		// Goes through withProducts, so checkingSign and other callers get the product list
		// loaded.
		return withProducts(super.findById(id));
	}

	@Override
	public PromoteSign findOne(Integer promoteId, Integer storeId) {
		// Only a sign-up that is not flagged deleted counts, and the first match is taken.
		return withProducts(signDao.findFirstByPromoteIdAndStoreIdAndHasDeletedFalse(promoteId, storeId));
	}

	private PromoteSign withProducts(PromoteSign sign) {
		if (sign != null) {
			Hibernate.initialize(sign.getProducts());
		}
		return sign;
	}

	@Override
	@Transactional
	public PromoteSign sign(Promote promote, Store store, StoreUser user, List<Integer> productIds)
			throws GlobalException {
		// Only a platform promote that has a rule can be signed up for; anything else is
		// ILLEGAL_PARAM.
		if (promote == null || !Boolean.TRUE.equals(promote.getIsPlatformPromote()) || promote.getRule() == null) {
			throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
		PromoteRule rule = promote.getRule();
		Date now = new Date();
		// A null bound leaves that side open, so a rule with neither time accepts sign-ups at any
		// moment.
		if ((rule.getSignBeginTime() != null && now.before(rule.getSignBeginTime()))
				|| (rule.getSignEndTime() != null && now.after(rule.getSignEndTime()))) {
			throw new GlobalException(new PromoteExceptionInfo(PromoteExceptionEnum.PROMOTE_SIGN_TIME_ERROR));
		}
		boolean selfShop = Boolean.TRUE.equals(store.getSelfShop());
		// A self-shop scope refuses other stores and an other-shop scope refuses self-run shops;
		// any other scope value accepts both.
		if ((PromoteRule.SIGN_SCOPE_SELF_SHOP.equals(rule.getSignScope()) && !selfShop)
				|| (PromoteRule.SIGN_SCOPE_OTHER_SHOP.equals(rule.getSignScope()) && selfShop)) {
			throw new GlobalException(new PromoteExceptionInfo(PromoteExceptionEnum.PROMOTE_SIGN_SCOPE_ERROR));
		}
		// One sign-up per store and promote is reused. A new one is created only when none exists,
		// and a successful one is refused.
		PromoteSign sign = findOne(promote.getId(), store.getId());
		if (sign == null) {
			sign = new PromoteSign();
			sign.setPromoteId(promote.getId());
			sign.setStoreId(store.getId());
		} else if (PromoteSign.SIGN_STATUS_SUCC.equals(sign.getSignStatus())) {
			throw new GlobalException(new PromoteExceptionInfo(PromoteExceptionEnum.PROMOTE_HAS_SUCC_ERROR));
		} else {
			// A reused sign-up drops its previous products, so the products submitted now replace
			// them.
			signProductDao.deleteAll(signProductDao.findBySignId(sign.getId()));
		}
		// Earlier check results and the order number are cleared, so a re-sign starts the check
		// over.
		sign.setApplyUser(user);
		sign.setCheckUser(null);
		sign.setCheckTime(null);
		sign.setOrderNum(null);
		sign.setSignStatus(PromoteSign.SIGN_STATUS_CHECKING);
		// A rule without a fee gives a fee of 0.
		sign.setSignAmount(rule.getSignAmount() == null ? 0f : rule.getSignAmount());
		sign = signDao.save(sign);
		// A null product list saves the sign-up with no products; checkFinish would then find none
		// passed.
		if (productIds != null) {
			for (Integer productId : productIds) {
				PromoteSignProduct product = new PromoteSignProduct();
				product.setSign(sign);
				product.setPromoteId(promote.getId());
				product.setStoreId(store.getId());
				product.setProductId(productId);
				// Every product starts waiting for check, whatever its earlier result was.
				product.setCheckStatus(PromoteSignProduct.CHECK_STATUS_WAIT);
				signProductDao.save(product);
			}
		}
		return sign;
	}

	@Override
	@Transactional
	public void signRevoke(Promote promote, Store store, StoreUser user) throws GlobalException {
		// A null promote is reported the same way as a store that never signed up.
		PromoteSign sign = promote == null ? null : findOne(promote.getId(), store.getId());
		if (sign == null) {
			throw new GlobalException(new PromoteExceptionInfo(PromoteExceptionEnum.PROMOTE_NOT_SIGN_ERROR));
		}
		// A successful sign-up cannot be revoked, and a revoked one cannot be revoked twice.
		// Checking, wait-pay and failed sign-ups can be revoked.
		if (PromoteSign.SIGN_STATUS_SUCC.equals(sign.getSignStatus())) {
			throw new GlobalException(new PromoteExceptionInfo(PromoteExceptionEnum.PROMOTE_HAS_SUCC_ERROR));
		}
		if (PromoteSign.SIGN_STATUS_REVOKE.equals(sign.getSignStatus())) {
			throw new GlobalException(new PromoteExceptionInfo(PromoteExceptionEnum.PROMOTE_SIGN_HAS_REVOKE));
		}
		sign.setSignStatus(PromoteSign.SIGN_STATUS_REVOKE);
		signDao.save(sign);
	}

	@Override
	@Transactional
	public void afterUserPay(String orderNum, Short payType, String account, Float amount, String tradeNo) {
		PromoteSign sign = signDao.findFirstByOrderNum(orderNum);
		// Only a sign-up in wait-pay is completed. A second call for the same order finds it
		// already successful and returns, so products are not added twice.
		if (sign == null || !PromoteSign.SIGN_STATUS_WAIT_PAY.equals(sign.getSignStatus())) {
			return;
		}
		// The account and amount arguments are not recorded; the fee stays as stored on the
		// sign-up.
		sign.setSignStatus(PromoteSign.SIGN_STATUS_SUCC);
		sign.setPayType(payType);
		sign.setTradeNo(tradeNo);
		sign.setPayTime(new Date());
		signDao.save(sign);
		Promote promote = promoteDao.findById(sign.getPromoteId()).orElse(null);
		// A promote with no include list gets an empty one before products are added.
		if (promote.getIncludeProducts() == null) {
			promote.setIncludeProducts(new ArrayList<>());
		}
		for (PromoteSignProduct product : signProductDao.findBySignId(sign.getId())) {
			// A product is added only when it passed the check, has a product entity, and is not
			// already in the include list by id.
			if (PromoteSignProduct.CHECK_STATUS_PASS.equals(product.getCheckStatus()) && product.getProduct() != null
					&& promote.getIncludeProducts().stream().noneMatch(p -> p.getId().equals(product.getProductId()))) {
				promote.getIncludeProducts().add(product.getProduct());
			}
		}
		promoteDao.save(promote);
	}

	@Override
	@Transactional
	public void check(PromoteSignCheckDto dto, CoreUser user) throws GlobalException {
		// The sign-up must exist and still be in checking; otherwise GlobalException is thrown.
		PromoteSign sign = checkingSign(dto.getId());
		for (PromoteSignProduct product : signProductDao.findBySignId(sign.getId())) {
			// A null or empty selection applies the decision to every product of the sign-up;
			// otherwise only the listed sign-up product ids are changed.
			if (dto.getSignProductIds() == null || dto.getSignProductIds().isEmpty()
					|| dto.getSignProductIds().contains(product.getId())) {
				product.setCheckStatus(dto.getPass() ? PromoteSignProduct.CHECK_STATUS_PASS
						: PromoteSignProduct.CHECK_STATUS_FAIL);
				// A refuse reason is kept only for a failing decision; passing clears it.
				product.setRefuseReason(dto.getPass() ? null : dto.getRefuseReason());
				signProductDao.save(product);
			}
		}
		// The sign-up status is left in checking, so several check calls can be made before
		// checkFinish.
		sign.setCheckUser(user);
		signDao.save(sign);
	}

	@Override
	@Transactional
	public void checkFinish(Integer signId, CoreUser user) throws GlobalException {
		PromoteSign sign = checkingSign(signId);
		// A single passed product is enough for wait-pay. With no products, or none passed, the
		// sign-up fails.
		boolean passed = signProductDao.findBySignId(signId).stream()
				.anyMatch(p -> PromoteSignProduct.CHECK_STATUS_PASS.equals(p.getCheckStatus()));
		sign.setSignStatus(passed ? PromoteSign.SIGN_STATUS_WAIT_PAY : PromoteSign.SIGN_STATUS_FAIL);
		sign.setCheckUser(user);
		sign.setCheckTime(new Date());
		signDao.save(sign);
	}

	@Override
	@Transactional
	public ResponseInfo promotePay(PayDto pay) {
		// The order number is read from the JSON in bizContent under the key orderNum; a missing
		// key gives null, which is refused below.
		String orderNum = JSON.parseObject(pay.getBizContent()).getString("orderNum");
		PromoteSign sign = orderNum == null ? null : signDao.findFirstByOrderNum(orderNum);
		if (sign == null || !PromoteSign.SIGN_STATUS_WAIT_PAY.equals(sign.getSignStatus())) {
			return new ResponseInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		// Going through String.valueOf gives the float's short decimal form, so a fee of 0.1f is
		// charged as 0.1 rather than the float's longer binary expansion.
		ThirdPartyResultDTO res = storeAccountService.pay(sign.getStoreId(), pay.getPayType(), orderNum,
				new BigDecimal(String.valueOf(sign.getSignAmount())), "活动报名费");
		// A failed charge passes the payment result's code and message back, and the sign-up stays
		// in wait-pay.
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())) {
			return new ResponseInfo(res.getCode(), res.getMessage());
		}
		// Only a balance payment completes here, and the order number doubles as the trade number.
		// For other pay types, the sign-up stays in wait-pay in this method.
		if (PayDto.PAY_TYPE_BALANCE.equals(pay.getPayType())) {
			afterUserPay(orderNum, pay.getPayType(), "", sign.getSignAmount(), orderNum);
		}
		return new ResponseInfo(res.getMessage());
	}

	/** 审核中的报名 */
	private PromoteSign checkingSign(Integer signId) throws GlobalException {
		// Uses this class's findById, so the returned sign-up has its products loaded.
		PromoteSign sign = findById(signId);
		if (sign == null) {
			throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
		if (!PromoteSign.SIGN_STATUS_CHECKING.equals(sign.getSignStatus())) {
			throw new GlobalException(new PromoteExceptionInfo(PromoteExceptionEnum.PROMOTE_SIGN_STATUS_ERROR));
		}
		return sign;
	}
}
