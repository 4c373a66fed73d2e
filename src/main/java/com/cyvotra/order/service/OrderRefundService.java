/*
 * Declares the after-sales refund service on top of the generic BaseService. It offers paged
 * lookups for front and back views, the review, shipping and receipt steps of the refund workflow,
 * and settled-refund reports with Workbook exports. It also offers lookups by refund number.
 * OrderRefundServiceImpl checks the expected status before each step and logs every step it takes.
 */
package com.cyvotra.order.service;

import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.order.domain.vo.back.OrderRefundBackVO;
import com.cyvotra.order.domain.vo.front.OrderRefundFrontVO;
import com.cyvotra.store.domain.StoreUser;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * 售后单的查询与处理。状态见 OrderRefund.RefundStatus_*
 */
public interface OrderRefundService extends BaseService<OrderRefund, Integer> {

	/** 售后分页，statuses 中的 null 不作条件 */
	Page<OrderRefundFrontVO> getPage(Integer memberId, String refundNum, String orderNum, String memberName,
			Date applyTimeBegin, Date applyTimeEnd, Short refundType, Short productStatus, Integer storeId,
			Pageable pageable, List<Short> statuses, Boolean isPlatformIntervent);

	/**
	 * The implementation fills this view with the refund's order, order item, latest platform
	 * intervention, negotiation log, product and SKU attributes.
	 */
	OrderRefundBackVO getInfoBack(Integer id);

	/**
	 * 审核：商家审核待商家审核的，平台审核待平台审核（买家申诉）的。同意时仅退款的立即退款，退货换货的等待买家发货；拒绝时为已拒绝
	 */
	void check(Integer id, StoreUser storeUser, CoreUser coreUser, Boolean checked, String checkReason,
			Integer addressId, boolean byPlatform, String interventResult) throws Exception;

	/** 换货：商家寄出新商品，待用户收货 */
	void sellerDeliver(Integer id, Integer expressCompanyId, String expressNum) throws GlobalException;

	/** 收到退回的商品：退货的退款，换货的待商家发货 */
	void sellerReceive(Integer id, boolean byPlatform, StoreUser user) throws Exception;

	/** 平台收货：received 为 false 时拒绝，reason 为原因 */
	void platformReceive(Integer id, CoreUser coreUser, Boolean received, String reason) throws Exception;

	/** 店铺在时间段内完成的售后 */
	Page<OrderRefund> pageByParams(Date begin, Date end, Short status, String refundNumber, String orderCode,
			Short refundType, Integer storeId, Pageable pageable);

	/**
	 * Returns every row that matches the pageByParams filter, sorted by finish time with the
	 * newest first, as one spreadsheet.
	 */
	Workbook export(Date begin, Date end, Short status, String refundNumber, String orderCode, Short refundType,
			Integer storeId);

	/** 按通用查询条件导出 */
	Workbook export(Map<String, String[]> params);

	/**
	 * The implementation matches the refund number exactly, not by prefix.
	 */
	OrderRefund findByOrderRefundNum(String orderRefundNum);

	/** 店铺以 refundNum 开头的售后单号，最多 10 个 */
	List<String> getRefundnumByRefundnumber(String refundNum, Integer storeId);
}
