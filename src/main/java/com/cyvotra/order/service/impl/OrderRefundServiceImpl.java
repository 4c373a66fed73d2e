/*
 * Reads and advances after-sales refunds. Queries build JPA Criteria specifications through
 * Filters and map the rows to front or back views with product and SKU attribute data. Each
 * workflow step loads the refund with load, which requires one expected status, then records an
 * OrderRefundDetail through detail and moves the status on. check ends in a rejection, an
 * immediate refund, or waiting for the buyer to ship. receive either returns stock and refunds, or
 * waits for the store to ship an exchange. sellerDeliver then waits for the buyer to receive.
 * refund reuses the static money and points helpers of OrderControlServiceImpl.
 */
package com.cyvotra.order.service.impl;

import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.OrderErrorCodeEnum;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.order.domain.OrderRefundDetail;
import com.cyvotra.order.domain.OrderRefundIntervent;
import com.cyvotra.order.domain.vo.back.OrderRefundBackVO;
import com.cyvotra.order.domain.vo.front.OrderRefundFrontVO;
import com.cyvotra.order.service.OrderRefundService;
import com.cyvotra.pay.service.PayGatewayClient;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.product.domain.ProductSkuAttr;
import com.cyvotra.product.domain.vo.front.ProductFrontVO;
import com.cyvotra.store.domain.StoreAddress;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.system.domain.LogisticsCompany;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrderRefundServiceImpl extends BaseServiceImpl<OrderRefund, Integer> implements OrderRefundService {

	/**
	 * Column titles for both exports; their order must match the thirteen values that workbook
	 * puts in each row.
	 */
	private static final String[] EXPORT_HEADERS = { "售后单号", "订单编号", "售后类型", "状态", "退货数量", "申请时间", "完成时间", "退款金额",
			"退积分", "退积分金额", "退红包", "退红包金额", "平台优惠" };

	/**
	 * Handed to OrderControlServiceImpl.refundMoney, which is static and has no client of its own.
	 */
	@Autowired
	private PayGatewayClient payGatewayClient;

	@Override
	public Page<OrderRefundFrontVO> getPage(Integer memberId, String refundNum, String orderNum, String memberName,
			Date applyTimeBegin, Date applyTimeEnd, Short refundType, Short productStatus, Integer storeId,
			Pageable pageable, List<Short> statuses, Boolean isPlatformIntervent) {
		// Null entries are dropped, so a list holding only nulls adds no status condition, just
		// like a null or empty list.
		List<Short> statusList = statuses == null ? Collections.emptyList()
				: statuses.stream().filter(Objects::nonNull).collect(Collectors.toList());
		Page<OrderRefund> page = dao.findAll((root, query, cb) -> {
			List<Predicate> list = new ArrayList<>();
			// Soft-deleted refunds are always excluded; every other filter applies only when its
			// value is set.
			Filters.notDeleted(list, cb, root.get("hasDeleted"));
			Filters.eq(list, cb, root.get("member").get("id"), memberId);
			Filters.eq(list, cb, root.get("storeId"), storeId);
			Filters.like(list, cb, root.get("orderRefundNum"), refundNum);
			// The LEFT join to the order is added only for a non-null order number, so queries
			// without that filter carry no extra join.
			if (orderNum != null) {
				Filters.like(list, cb, root.join("order", JoinType.LEFT).get("orderCode"), orderNum);
			}
			if (memberName != null) {
				Filters.like(list, cb, root.join("member", JoinType.LEFT).get("username"), memberName);
			}
			Filters.between(list, cb, root.get("applyTime"), applyTimeBegin, applyTimeEnd);
			Filters.eq(list, cb, root.get("refundType"), refundType);
			Filters.eq(list, cb, root.get("productStatus"), productStatus);
			Filters.eq(list, cb, root.get("platformIntervent"), isPlatformIntervent);
			if (!statusList.isEmpty()) {
				// Several statuses are combined through IN, while all other conditions are ANDed
				// together at the end.
				list.add(root.get("status").in(statusList));
			}
			return cb.and(list.toArray(new Predicate[0]));
		}, pageable);
		// Each refund on the page becomes a front VO, and skuAttrs runs one extra query for each
		// refund whose SKU has a sale attribute code.
		return page.map(refund -> {
			OrderRefundFrontVO vo = new OrderRefundFrontVO();
			vo.setOrderRefund(refund);
			vo.setOrder(refund.getOrder());
			vo.setOrderItem(refund.getOrderItem());
			vo.setStore(refund.getStore());
			ProductFrontVO productVO = new ProductFrontVO();
			Product product = product(refund);
			productVO.setProduct(product);
			productVO.setProConsumerServices(product == null ? null : product.getConsumerServices());
			productVO.setProSkuAttrList(skuAttrs(refund));
			vo.setProductVO(productVO);
			return vo;
		});
	}

	/** 带协商记录 */
	@Override
	public OrderRefund get(Integer id) {
		OrderRefund refund = findById(id);
		if (refund != null) {
			// Forces the lazy details collection to load while the session is open, so callers can
			// read it after the session closes.
			Hibernate.initialize(refund.getDetails());
		}
		return refund;
	}

	@Override
	public OrderRefundBackVO getInfoBack(Integer id) {
		OrderRefund refund = findById(id);
		OrderRefundBackVO vo = new OrderRefundBackVO();
		vo.setOrderRefund(refund);
		vo.setOrder(refund.getOrder());
		vo.setOrderItem(refund.getOrderItem());
		vo.setLastIntervent(refund.getLastIntervent());
		vo.setOrderRefundDetails(refund.getDetails());
		Product product = product(refund);
		vo.setProduct(product);
		vo.setProConsumerServices(product == null ? null : product.getConsumerServices());
		vo.setProSkuAttrList(skuAttrs(refund));
		return vo;
	}

	private Product product(OrderRefund refund) {
		return refund.getOrderItem() == null ? null : refund.getOrderItem().getProduct();
	}

	private List<ProductSkuAttr> skuAttrs(OrderRefund refund) {
		// The SKU's saleAttrCode is split on semicolons, so "a;b" becomes [a, b], and the matching
		// ProductSkuAttr rows load in id order.
		ProductSku sku = refund.getOrderItem() == null ? null : refund.getOrderItem().getProductSku();
		if (sku == null || StringUtils.isBlank(sku.getSaleAttrCode())) {
			// No SKU, or a blank code, gives an empty list without running a query.
			return Collections.emptyList();
		}
		return em.createQuery("from ProductSkuAttr a where a.attrValueCode in ?1 order by a.id", ProductSkuAttr.class)
				.setParameter(1, Arrays.asList(sku.getSaleAttrCode().split(";"))).getResultList();
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void check(Integer id, StoreUser storeUser, CoreUser coreUser, Boolean checked, String checkReason,
			Integer addressId, boolean byPlatform, String interventResult) throws Exception {
		// The expected status decides who may act: the platform handles refunds awaiting platform
		// review and the store handles those awaiting store review. Any other status throws.
		OrderRefund refund = load(id, byPlatform ? OrderRefund.RefundStatus_PlatformCheck
				: OrderRefund.RefundStatus_StoreCheck);
		if (byPlatform) {
			// A platform decision flags the refund as intervened and keeps an OrderRefundIntervent
			// record with agree or reject, the result text and the time.
			refund.setPlatformIntervent(true);
			OrderRefundIntervent intervent = new OrderRefundIntervent();
			intervent.setOrderRefund(refund);
			intervent.setPlatformStatus(Boolean.TRUE.equals(checked) ? OrderRefundIntervent.PLATFORM_STATUS_AGREE
					: OrderRefundIntervent.PLATFORM_STATUS_REJECT);
			intervent.setInterventResult(interventResult);
			intervent.setInterventTime(new Date());
			em.persist(intervent);
			refund.getIntervents().add(intervent);
		} else {
			// A store decision keeps its reason as the seller text instead.
			refund.setSellerTxt(checkReason);
		}
		// The log text is the decision plus the reason when one is given, so checked true with
		// reason r gives 同意售后：r.
		detail(refund, byPlatform ? OrderRefundDetail.OPERATE_PLATFORM_CHECK : OrderRefundDetail.OPERATE_STORE_CHECK,
				(Boolean.TRUE.equals(checked) ? "同意售后" : "拒绝售后") + (checkReason == null ? "" : "：" + checkReason),
				storeUser, coreUser);
		// A null checked counts as a rejection, since only Boolean.TRUE approves.
		if (!Boolean.TRUE.equals(checked)) {
			refund.setStatus(OrderRefund.RefundStatus_Reject);
		} else if (OrderRefund.REFUND_TYPE_REFUND.equals(refund.getRefundType())) {
			// A refund-only request pays out at once and ends either finished or waiting for
			// refund.
			refund(refund, storeUser, coreUser);
		} else {
			// Returns and exchanges record the store's return address when one is found, then wait
			// for the buyer to ship the goods back.
			StoreAddress address = addressId == null ? null : em.find(StoreAddress.class, addressId);
			if (address != null) {
				refund.setSellerName(address.getCustomerName());
				refund.setSellerTel(address.getTel());
				refund.setSellerAddress(OrderControlServiceImpl.fullAddress(address));
			}
			refund.setStatus(OrderRefund.RefundStatus_CustomerDeliver);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void sellerDeliver(Integer id, Integer expressCompanyId, String expressNum) throws GlobalException {
		// Exchange step: only a refund awaiting the store's shipment qualifies, and its log entry
		// records no operator user.
		OrderRefund refund = load(id, OrderRefund.RefundStatus_StoreDeliver);
		refund.setSellerExpressCompany(em.find(LogisticsCompany.class, expressCompanyId));
		refund.setSellerExpressNum(expressNum);
		refund.setStatus(OrderRefund.RefundStatus_CustomerReceive);
		detail(refund, OrderRefundDetail.OPERATE_STORE_DELIVER, "商家已发货：" + expressNum, null, null);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void sellerReceive(Integer id, boolean byPlatform, StoreUser user) throws Exception {
		// byPlatform picks the expected status, platform receipt or store receipt, and the store
		// user is logged as the operator.
		receive(load(id, byPlatform ? OrderRefund.RefundStatus_PlatformReceive : OrderRefund.RefundStatus_StoreReceive),
				byPlatform, user, null);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void platformReceive(Integer id, CoreUser coreUser, Boolean received, String reason) throws Exception {
		OrderRefund refund = load(id, OrderRefund.RefundStatus_PlatformReceive);
		// A null or false received rejects the refund and logs the reason; only TRUE goes on to
		// the normal receipt.
		if (Boolean.TRUE.equals(received)) {
			receive(refund, true, null, coreUser);
		} else {
			refund.setStatus(OrderRefund.RefundStatus_Reject);
			detail(refund, OrderRefundDetail.OPERATE_PLATFORM_RECEIVE, "拒绝收货：" + reason, null, coreUser);
		}
	}

	private void receive(OrderRefund refund, boolean byPlatform, StoreUser storeUser, CoreUser coreUser) {
		// The receipt is logged first, so it comes before the refund entry in the log.
		detail(refund, byPlatform ? OrderRefundDetail.OPERATE_PLATFORM_RECEIVE : OrderRefundDetail.OPERATE_STORE_RECEIVE,
				"已收到退回的商品", storeUser, coreUser);
		// An exchange waits for the store to ship a replacement and refunds nothing. Other types
		// add the refunded count back to SKU stock, then refund.
		if (OrderRefund.REFUND_TYPE_EXCHANGE.equals(refund.getRefundType())) {
			refund.setStatus(OrderRefund.RefundStatus_StoreDeliver);
		} else {
			if (refund.getOrderItem() != null) {
				OrderControlServiceImpl.returnStock(refund.getOrderItem().getProductSku(), refund.getProductRefundCount());
			}
			refund(refund, storeUser, coreUser);
		}
	}

	/** 原路退款并退还积分与红包；网关未完成退款时为待退款 */
	private void refund(OrderRefund refund, StoreUser storeUser, CoreUser coreUser) {
		// The money goes back by the order's pay mode and outTradeNum, but in the refund's own
		// amount.
		Order order = refund.getOrder();
		MemberAccount account = refund.getMember() == null ? null : refund.getMember().getMemberAccount();
		try {
			OrderControlServiceImpl.refundMoney(account, order.getPayMode(), order.getOutTradeNum(),
					refund.getRefundAmount(), payGatewayClient);
		} catch (GlobalException e) {
			// The gateway failure is caught, not rethrown, so the call completes with the refund
			// waiting for refund and the error text logged. Points are not returned and no finish
			// time is set.
			refund.setStatus(OrderRefund.RefundStatus_WaitRefund);
			detail(refund, OrderRefundDetail.OPERATE_REFUND, "退款未完成：" + e.getMessage(), storeUser, coreUser);
			return;
		}
		// Points and red packets go back only after the money step succeeds. A zero or null amount
		// skips the money but still returns points and finishes, so amount 0 with integral 50
		// credits 50 points.
		OrderControlServiceImpl.returnPoints(account, refund.getRefundIntegral(), refund.getRefundRedPacket());
		refund.setStatus(OrderRefund.RefundStatus_Finish);
		refund.setFinishTime(new Date());
		detail(refund, OrderRefundDetail.OPERATE_REFUND, "已退款 " + refund.getRefundAmount(), storeUser, coreUser);
	}

	/**
	 * Guard for every workflow step: an unknown id throws ORDER_REFUND_NOT_FIND and any other
	 * status throws ORDER_REFUND_STATUS_ERROR, so repeating a step on a refund that has moved on
	 * fails.
	 */
	private OrderRefund load(Integer id, Short status) throws GlobalException {
		OrderRefund refund = findById(id);
		if (refund == null) {
			throw OrderControlServiceImpl.error(OrderErrorCodeEnum.ORDER_REFUND_NOT_FIND);
		}
		if (!status.equals(refund.getStatus())) {
			throw OrderControlServiceImpl.error(OrderErrorCodeEnum.ORDER_REFUND_STATUS_ERROR);
		}
		return refund;
	}

	private void detail(OrderRefund refund, Short operateType, String operateTxt, StoreUser storeUser,
			CoreUser coreUser) {
		// Persists the log entry and also adds it to the refund's in-memory list, so views built
		// in the same transaction see it.
		OrderRefundDetail detail = new OrderRefundDetail();
		detail.setOrderRefund(refund);
		detail.setOperateType(operateType);
		detail.setOperateTxt(operateTxt);
		detail.setStoreUser(storeUser);
		detail.setCoreUser(coreUser);
		em.persist(detail);
		refund.getDetails().add(detail);
	}

	@Override
	public Page<OrderRefund> pageByParams(Date begin, Date end, Short status, String refundNumber, String orderCode,
			Short refundType, Integer storeId, Pageable pageable) {
		return dao.findAll(settled(begin, end, status, refundNumber, orderCode, refundType, storeId), pageable);
	}

	@Override
	public Workbook export(Date begin, Date end, Short status, String refundNumber, String orderCode,
			Short refundType, Integer storeId) {
		// Loads every matching row with no paging, newest finish time first.
		return workbook(dao.findAll(settled(begin, end, status, refundNumber, orderCode, refundType, storeId),
				Sort.by(Sort.Direction.DESC, "finishTime")));
	}

	@Override
	public Workbook export(Map<String, String[]> params) {
		// Uses the generic operator-keyed parameters of BaseServiceImpl instead of the settled
		// specification.
		return workbook(getList(params, null, false));
	}

	private Specification<OrderRefund> settled(Date begin, Date end, Short status, String refundNumber,
			String orderCode, Short refundType, Integer storeId) {
		return (root, query, cb) -> {
			List<Predicate> list = new ArrayList<>();
			Filters.notDeleted(list, cb, root.get("hasDeleted"));
			// The finish-time range is inclusive at both ends.
			Filters.between(list, cb, root.get("finishTime"), begin, end);
			Filters.eq(list, cb, root.get("status"), status);
			Filters.like(list, cb, root.get("orderRefundNum"), refundNumber);
			if (orderCode != null) {
				Filters.like(list, cb, root.join("order", JoinType.LEFT).get("orderCode"), orderCode);
			}
			Filters.eq(list, cb, root.get("refundType"), refundType);
			Filters.eq(list, cb, root.get("storeId"), storeId);
			return cb.and(list.toArray(new Predicate[0]));
		};
	}

	private Workbook workbook(List<OrderRefund> refunds) {
		List<Object[]> rows = new ArrayList<>();
		for (OrderRefund r : refunds) {
			// A refund without an order gets null for the order number.
			rows.add(new Object[] { r.getOrderRefundNum(), r.getOrder() == null ? null : r.getOrder().getOrderCode(),
					r.getRefundType(), r.getStatus(), r.getProductRefundCount(), r.getApplyTime(), r.getFinishTime(),
					r.getRefundAmount(), r.getRefundIntegral(), r.getRefundIntegralAmount(), r.getRefundRedPacket(),
					r.getRefundRedPacketAmount(), r.getRefundPlatformDiscount() });
		}
		return Workbooks.of(EXPORT_HEADERS, rows);
	}

	@Override
	public OrderRefund findByOrderRefundNum(String orderRefundNum) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_orderRefundNum", new String[] { orderRefundNum });
		return findOne(params, false);
	}

	@Override
	public List<String> getRefundnumByRefundnumber(String refundNum, Integer storeId) {
		// Prefix search within one store: refundNum followed by % matches numbers that start with
		// it, sorted ascending and capped at 10.
		return em.createQuery("SELECT r.orderRefundNum FROM OrderRefund r WHERE r.storeId = :storeId"
				+ " AND r.orderRefundNum LIKE :num ORDER BY r.orderRefundNum", String.class)
				.setParameter("storeId", storeId).setParameter("num", refundNum + "%").setMaxResults(10)
				.getResultList();
	}
}
