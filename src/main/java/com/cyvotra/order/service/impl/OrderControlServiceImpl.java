/*
 * Moves orders between states: cancelling, shipping, repricing and syncing payment with the
 * gateway. Each state change first loads the order through load and checks its current status, and
 * throws a GlobalException built by error when the status does not match. OrderRefundServiceImpl
 * also calls the static helpers refundMoney, returnStock, returnPoints, fullAddress and error,
 * passing in its own PayGatewayClient. Apart from persisting a new OrderExt, changes are made on
 * entities loaded from the EntityManager, with no explicit save call.
 */
package com.cyvotra.order.service.impl;

import com.cyvotra.common.exception.ExceptionInfo;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.OrderErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.member.domain.MemberCoupon;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderExt;
import com.cyvotra.order.domain.OrderItem;
import com.cyvotra.order.domain.dto.OrderEditAmountDto;
import com.cyvotra.order.service.OrderControlService;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.pay.service.PayGatewayClient;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.store.domain.StoreAddress;
import com.cyvotra.system.domain.LogisticsCompany;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * rollbackFor Exception means that any GlobalException, such as a failed gateway refund, undoes
 * every change made earlier in the same call.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class OrderControlServiceImpl implements OrderControlService {

	@PersistenceContext
	private EntityManager em;
	@Autowired
	private PayGatewayClient payGatewayClient;

	@Override
	public void cancelOrder(Integer orderId) throws GlobalException {
		Order order = load(orderId);
		// Only two statuses can be cancelled. An order waiting for delivery is paid, so its pay
		// amount is refunded first, and a gateway failure then rolls the cancel back. An order
		// waiting for payment has nothing to refund. Any other status throws before anything
		// changes.
		if (Order.ORDER_STATUS_WAIT_DELIVERY.equals(order.getStatus())) {
			refundMoney(order.getMember() == null ? null : order.getMember().getMemberAccount(), order.getPayMode(),
					order.getOutTradeNum(), order.getOrderPayAmount());
		} else if (!Order.ORDER_STATUS_WAIT_PAY.equals(order.getStatus())) {
			throw error(OrderErrorCodeEnum.ORDER_STATUS_ERROR);
		}
		// Each item's count goes back to its SKU's inventory; a null item list skips this step.
		if (order.getOrderItems() != null) {
			for (OrderItem item : order.getOrderItems()) {
				returnStock(item.getProductSku(), item.getProductCount());
			}
		}
		MemberCoupon coupon = order.getMemberCoupon();
		if (coupon != null) {
			coupon.setStatus(MemberCoupon.STATUS_UNUSED);
		}
		// Integral and red packets spent on the order are credited back to the member's account;
		// an order with no member or no account gets nothing back.
		returnPoints(order.getMember() == null ? null : order.getMember().getMemberAccount(), order.getUseIntegral(),
				order.getUseRedPacket());
		order.setStatus(Order.ORDER_STATUS_CANCEL);
	}

	@Override
	public void delivery(Integer orderId, Integer addressId, Integer deliveryCompanyId, String expressNum)
			throws GlobalException {
		Order order = load(orderId);
		if (!Order.ORDER_STATUS_WAIT_DELIVERY.equals(order.getStatus())) {
			throw error(OrderErrorCodeEnum.ORDER_STATUS_ERROR);
		}
		OrderExt ext = order.getOrderExt();
		// An order without an extension row gets one created and persisted here, so the shipping
		// fields below have a row to be written to.
		if (ext == null) {
			ext = new OrderExt();
			ext.setOrder(order);
			em.persist(ext);
		}
		// An unknown address id leaves the sender fields as they were, and the company, express
		// number and time are still set.
		StoreAddress address = em.find(StoreAddress.class, addressId);
		if (address != null) {
			ext.setSenderName(address.getCustomerName());
			ext.setSenderTel(address.getTel());
			ext.setSenderAddress(fullAddress(address));
		}
		ext.setDeliveryCompany(em.find(LogisticsCompany.class, deliveryCompanyId));
		ext.setExpressNum(expressNum);
		ext.setDeliveryTime(new Date());
		order.setStatus(Order.ORDER_STATUS_WAIT_RECEIVE);
	}

	@Override
	public void updateOrderAmount(OrderEditAmountDto dto) throws GlobalException {
		Order order = load(dto.getOrderId());
		if (!Order.ORDER_STATUS_WAIT_PAY.equals(order.getStatus())) {
			throw error(OrderErrorCodeEnum.ORDER_STATUS_ERROR);
		}
		order.setOrderPayAmount(dto.getOrderPayAmount());
	}

	@Override
	public ResponseInfo sync(Integer orderId) throws Exception {
		// Unlike load, a missing order is reported as an error ResponseInfo instead of an
		// exception.
		Order order = em.find(Order.class, orderId);
		if (order == null) {
			return new ResponseInfo(OrderErrorCodeEnum.ORDER_NOT_FIND.getCode(),
					OrderErrorCodeEnum.ORDER_NOT_FIND.getDefaultMessage());
		}
		// Only an unpaid order that has an outTradeNum and a non-balance pay mode is looked up at
		// the gateway.
		if (!Order.ORDER_STATUS_WAIT_PAY.equals(order.getStatus()) || StringUtils.isBlank(order.getOutTradeNum())
				|| PayDto.PAY_TYPE_BALANCE.equals(order.getPayMode())) {
			return new ResponseInfo(OrderErrorCodeEnum.ORDER_STATUS_ERROR.getCode(),
					OrderErrorCodeEnum.ORDER_STATUS_ERROR.getDefaultMessage());
		}
		ThirdPartyResultDTO res = payGatewayClient.query(PayDto.payTypeCode(order.getPayMode()),
				order.getOutTradeNum());
		// A non-success gateway code is passed back as the response code and message, and the
		// order is left unchanged.
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())) {
			return new ResponseInfo(res.getCode(), res.getMessage());
		}
		// Only the PAID state moves the order to waiting for delivery and stamps the current time
		// as pay time; any other successful state is just returned as data.
		if (PayGatewayClient.PAID.equals(res.getMessage())) {
			order.setStatus(Order.ORDER_STATUS_WAIT_DELIVERY);
			order.setPayTime(new Date());
		}
		return new ResponseInfo(res.getMessage());
	}

	private Order load(Integer orderId) throws GlobalException {
		Order order = em.find(Order.class, orderId);
		if (order == null) {
			throw error(OrderErrorCodeEnum.ORDER_NOT_FIND);
		}
		return order;
	}

	/** 原路退款：余额支付的退回会员余额，其他方式经支付网关退款，未完成时报网关的错误 */
	static void refundMoney(MemberAccount account, Short payMode, String outTradeNum, BigDecimal amount,
			PayGatewayClient payGatewayClient) throws GlobalException {
		// A null or non-positive amount returns at once, so an order with a zero amount is
		// cancelled without touching the balance or the gateway.
		if (amount == null || amount.signum() <= 0) {
			return;
		}
		if (PayDto.PAY_TYPE_BALANCE.equals(payMode)) {
			// A balance payment is refunded locally and a null balance counts as zero, so balance
			// 100 plus amount 30 gives 130, and null plus 30 gives 30.
			account.setBalance(account.getBalance() == null ? amount : account.getBalance().add(amount));
			return;
		}
		// Other pay modes refund through the gateway by pay type code and outTradeNum, and any
		// non-success code becomes a GlobalException carrying the gateway's code and message.
		ThirdPartyResultDTO res = payGatewayClient.refund(PayDto.payTypeCode(payMode), outTradeNum, amount);
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())) {
			throw new GlobalException(new ExceptionInfo(res.getCode(), res.getMessage(), null));
		}
	}

	private void refundMoney(MemberAccount account, Short payMode, String outTradeNum, BigDecimal amount)
			throws GlobalException {
		refundMoney(account, payMode, outTradeNum, amount, payGatewayClient);
	}

	static void returnStock(ProductSku sku, Integer count) {
		if (sku != null && count != null) {
			// A null inventory counts as zero, so inventory 5 plus count 2 gives 7; a null SKU or
			// count leaves the stock unchanged.
			sku.setInventory((sku.getInventory() == null ? 0 : sku.getInventory()) + count);
		}
	}

	/**
	 * Only positive amounts are added back, and a null total counts as zero: score 10 plus
	 * integral 20 gives 30, while an integral of 0 or null is skipped.
	 */
	static void returnPoints(MemberAccount account, Integer integral, Integer redPacket) {
		if (account == null) {
			return;
		}
		if (integral != null && integral > 0) {
			account.setScore((account.getScore() == null ? 0 : account.getScore()) + integral);
		}
		if (redPacket != null && redPacket > 0) {
			account.setRedPacket((account.getRedPacket() == null ? 0 : account.getRedPacket()) + redPacket);
		}
	}

	static String fullAddress(StoreAddress address) {
		// Joins province, city, area and street with no separator and turns null parts into empty
		// text, so "A", null, "C", "D" gives "ACD".
		return StringUtils.defaultString(address.getProvinceName()) + StringUtils.defaultString(address.getCityName())
				+ StringUtils.defaultString(address.getAreaName()) + StringUtils.defaultString(address.getAddress());
	}

	static GlobalException error(OrderErrorCodeEnum e) {
		// Wraps the enum's code and default message in a GlobalException, which the caller then
		// throws.
		return new GlobalException(new ExceptionInfo(e.getCode(), e.getDefaultMessage(), null));
	}
}
