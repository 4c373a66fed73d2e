package com.cyvotra.controller.platform.order;

import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.util.ResponseUtils;
import com.cyvotra.member.domain.Member;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderItem;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.order.domain.OrderRefundDetail;
import com.cyvotra.order.domain.OrderRefundIntervent;
import com.cyvotra.order.domain.OrderRefundPic;
import com.cyvotra.order.domain.dto.OrderRefundCheckDto;
import com.cyvotra.order.domain.dto.OrderRefundReceiveDto;
import com.cyvotra.order.domain.vo.back.OrderRefundBackVO;
import com.cyvotra.order.domain.vo.back.StoreSettlementBusinessVO;
import com.cyvotra.order.domain.vo.front.OrderFlowVO;
import com.cyvotra.order.domain.vo.front.OrderRefundFrontVO;
import com.cyvotra.order.service.OrderFlowQueryService;
import com.cyvotra.order.service.OrderRefundService;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.ProductSkuAttr;
import com.cyvotra.product.domain.vo.front.ProductFrontVO;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.domain.StoreSettlementCycle;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.service.StoreSettlementCycleService;
import com.cyvotra.store.service.StoreSettlementService;
import com.cyvotra.system.domain.LogisticsCompany;
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.util.SystemContextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Platform-side endpoints for after-sales refund and exchange orders, all mapped under /refund/.
 */
@RestController
@RequestMapping("/refund/")
public class OrderRefundController extends
		BaseController<OrderRefund, Integer> {

	@Autowired
	private OrderRefundService orderRefundService;
	@Autowired
	private OrderFlowQueryService orderFlowQueryService;
	@Autowired
	private StoreSettlementService storeSettlementService;
	@Autowired
	private StoreSettlementCycleService storeSettlementCycleService;
	
	@PostConstruct
	public void init() {
		// Each entry reads "[requestName,entityPath]_OPERATOR_Type", or a bare name when the
		// request name and the entity path are the same. For example,
		// "[applyTimeEnd,createTime]_LTE_Date" turns the request parameter applyTimeEnd into a
		// Date and matches createTime <= that value. These names are request keys, not the
		// parameter names of the handler methods below.
		String[] queryParams = new String[] { 
			"orderRefundNum_LIKE",
			"[orderCode,order.orderCode]_LIKE", 
			"[applyTimeBegin,createTime]_GTE_Date",
			"[applyTimeEnd,createTime]_LTE_Date",
			"refundType_EQ_Integer",
			"status_EQ_Integer",
			"platformIntervent_EQ_Boolean" };
		// @PostConstruct runs after injection and before the bean serves requests, so the filter
		// definitions are in place for the first call.
		super.setQueryParams(queryParams);
	}

	/**
	 * @api {get} /refund/page 平台端查询所用退换货分页列表
	 * @apiGroup OrderRefund
	 * @apiVersion 1.0.0
	 * @apiDescription 平台端查询所用退换货分页列表
	 * @apiParam {String} refundNum 订单售后编号
	 * @apiParam {String} orderNum 订单编号
	 * @apiParam {DateTime} applyTimeBegin 申请起始时间
	 * @apiParam {DateTime} applyTimeEnd 申请结束时间
	 * @apiParam {Short} refundType 退换货类型：1（退货） 2（换货） 3（仅退款）
	 * @apiParam {Short} status 审核状态：1（待商家审核） 2（待平台审核） 3（待商家收货） 4（待平台收货） 5（待发货或等待买家发货） 6（待处理）7（待用户收货）8（待退款）9（已退款）10(已拒绝) 11（已取消）
	 * @apiParam {Boolean} isPlatformIntervent 是否平台介入 [true：是 false：否]
	 * @apiUse RespResult
	 * @apiSuccess (data) {Number} pageable.pageNumber 当前第几页(从0开始)
	 * @apiSuccess (data) {Number} pageable.pageSize 每页的记录数
	 * @apiSuccess (data) {Number} totalPages 总页数
	 * @apiSuccess (data) {Number} totalElements 总记录数
	 * @apiSuccess (data) {Array} content 订单售后列表
	 * @apiSuccess (data/content) {String} order.orderCode 订单编号
	 * @apiSuccess (data/content) {Number} order.orderType 订单类型（1：普通订单 ORDER_TYPE_COMMON 2：拼团订单 ORDER_TYPE_GROUP
	 *             3:秒杀订单 ORDER_TYPE_SECKILL)
	 * @apiSuccess (data/content) {String} orderRefundNum 订单售后编号
	 * @apiSuccess (data/content) {Number} productRefundCount 售后产品数量
	 * @apiSuccess (data/content) {DateTime} applyTime 售后申请时间
	 * @apiSuccess (data/content) {Number} refundAmount 退款金额
	 * @apiSuccess (data/content) {Number} refundIntegral 退积分数
	 * @apiSuccess (data/content) {Number} refundRedPacket 退红包数
	 * @apiSuccess (data/content) {Number} refundType 退货类型（1：退货 2：换货 3：仅退款）
	 * @apiSuccess (data/content) {Number} status 订单售后状态
	 * @apiSuccess (data/content) {Boolean} platformIntervent 是否平台介入[true 是 false 否]
	 * @apiSuccess (data/content) {OrderRefundFrontVO} refundVO
	 * @apiSuccess (refundVO) {ProductFrontVO} productVO 订单产品资料
	 * @apiSuccess (refundVO) {OrderItem} orderItem 订单项详情
	 * @apiSuccess (refundVO) {Store} store 店铺信息
	 * @apiSuccess (refundVO/productVO) {Product} product 产品资料
	 * @apiSuccess (refundVO/productVO) {SysConsumerService} proConsumerServices 产品服务信息
	 * @apiSuccess (refundVO/productVO) {ProductSkuAttr} proSkuAttrList 产品SKU属性列表
	 */
	@MoreSerializeField({
		// Every class serialized in this response needs its own whitelist; fields not listed are
		// left out of the JSON. Here OrderItem exposes only its id, and Product only the four card
		// fields.
		@SerializeField(clazz = OrderRefundFrontVO.class, includes = { 
			"orderRefund", 
			"order", 
			"productVO",
			"orderItem" ,
			"store"
		}),
		@SerializeField(clazz = OrderRefund.class, includes = { 
			"id", 
			"orderRefundNum", 
			"productRefundCount", 
			"refundType",
			"status",
			"applyTime",
			"refundAmount",
			"refundIntegral",
			"refundRedPacket",
			"platformIntervent",
			"lastIntervent"
		}),
		@SerializeField(clazz = Order.class, includes = { 
			"id", 
			"orderCode", 
			"orderType" 
		}),
		@SerializeField(clazz = ProductFrontVO.class, includes = { 
			"product", 
			"proConsumerServices", 
			"proSkuAttrList" 
		}),
		@SerializeField(clazz = Product.class, includes = { 
			"id", 
			"coverImage", 
			"name", 
			"summary" 
		}),
		@SerializeField(clazz = SysConsumerService.class, includes = { 
			"id", 
			"serviceName", 
			"description", 
			"resourcesSpaceData"
		}),
		@SerializeField(clazz = ProductSkuAttr.class, includes = { 
			"id", 
			"attrName", 
			"attrValueName", 
			"valueType",
			"resourceData"
		}),
		@SerializeField(clazz = OrderItem.class, includes = { 
			"id"
		}),
		@SerializeField(clazz = Store.class, includes = { 
			"id", 
			"storeName", 
			"storeLogoResource"
		}),
		@SerializeField(clazz = ResourcesSpaceData.class, includes = { 
			"id", 
			"resourceType", 
			"url"
		}),
		@SerializeField(clazz = OrderRefundIntervent.class, includes = { 
			"platformStatus", 
			"interventTime"
		}),
	})
	@RequestMapping("/page")
	public ResponseInfo getPage(String refundNum, String orderNum,
			 
			Date applyTimeBegin, Date applyTimeEnd, Short refundType,
			Short status, Boolean isPlatformIntervent,

			HttpServletRequest request,
			@PageableDefault(sort = { "applyTime" }, direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {

		// The status filter is always passed as a one-element list. When status is omitted, that
		// list holds a single null element rather than being empty. The remaining filters are
		// passed straight through, and the null arguments leave those positions unset.
		Page<OrderRefundFrontVO> page = this.orderRefundService.getPage(null, refundNum, orderNum, null, applyTimeBegin, applyTimeEnd, refundType,
				null, null, pageable, Arrays.asList(new Short[] {status}) , isPlatformIntervent);
		return new ResponseInfo(page);
	}
	
	
	
	/**
	 * @api {get} /refund/get 查询售后服务申请详情
	 * @apiGroup OrderRefund
	 * @apiVersion 1.0.0
	 * @apiDescription 查询售后服务申请详情
	 * @apiParam {Number} id 必输入 售后订单ID
	 * @apiUse RespResult
	 * @apiSuccess (data) {ProductVO} product 售后产品信息
	 * @apiSuccess (data) {Order} order 售后主订单信息
	 * @apiSuccess (data) {OrderRefund} orderRefund 售后订单信息
	 * @apiSuccess (data) {OrderItem} orderItem 售后订单项信息
	 * @apiSuccess (data/order) {String} orderCode 订单编号
	 * @apiSuccess (data/order) {Number} payMode 订单支付方式
	 * @apiSuccess (data/order) {Number} process 订单操作流程
	 * @apiSuccess (data/orderRefund) {Number} id 售后订单ID
	 * @apiSuccess (data/orderRefund) {Number} orderRefundNum 订单售后单号
	 * @apiSuccess (data/orderRefund) {Number} status 申请状态
	 * @apiSuccess (data/orderRefund) {Number} productStatus 售后产品状态
	 * @apiSuccess (data/orderRefund) {Number} refundType 退款类型
	 * @apiSuccess (data/orderRefund) {Number} applyTime 申请时间
	 * @apiSuccess (data/orderRefund) {String} customerTxt 售后说明
	 * @apiSuccess (data/orderRefund) {String} refundReason 退款原因
	 * @apiSuccess (data/orderRefund) {String} sellerTxt 商家说明
	 * @apiSuccess (data/orderRefund) {OrderRefundPic} pics 售后凭证
	 * @apiSuccess (data/orderRefund) {String} customerAddress 客户收货地址
	 * @apiSuccess (data/orderRefund) {String} sellerAddress 商家收货地址
	 * @apiSuccess (data/orderRefund) {String} sellerExpressNum 商家物流单号
	 * @apiSuccess (data/orderRefund) {String} customerExpressNum 用户物流单号
	 * @apiSuccess (data/orderRefund) {String} sellerExpressCompany 商家物流公司
	 * @apiSuccess (data/orderRefund) {String} customerExpressCompany 用户物流公司
	 * @apiSuccess (data/orderRefund) {String} refundIntegral 退款积分
	 * @apiSuccess (data/orderRefund) {String} refundRedPacket 退款红包
	 * @apiSuccess (data/orderRefund) {String} refundAmount 退款金额
	 * @apiSuccess (data/orderRefund) {String} platformIntervent 是否平台介入
	 * @apiSuccess (data/orderRefund/pics) {Number} id 图片ID
	 * @apiSuccess (data/orderRefund/pics) {ResourcesSpaceData} picResource 凭证图片
	 * @apiSuccess (data/orderRefund/pics/picResource) {Number} id 图片ID
	 * @apiSuccess (data/orderRefund/pics/picResource) {Number} resourceType 图片资源类型
	 * @apiSuccess (data/orderRefund/pics/picResource) {String} url 图片的URL路径
	 * @apiSuccess (data/orderItem) {Number} id 产品项ID
	 * @apiSuccess (data/orderItem) {Number} productCount 产品真实数量
	 * @apiSuccess (data/orderItem) {Number} productPrice 产品真实价格
	 * @apiSuccess (data/product) {Number} id 商品ID
	 * @apiSuccess (data/product) {String} name 商品名字
	 * @apiSuccess (data/product) {String} summary 商品简介
	 * @apiSuccess (data/product) {Number} coverImage 商品图片
	 * @apiSuccess (data/orderRefundDetails) {Number} id 售后专单流水ID
	 * @apiSuccess (data/orderRefundDetails) {DateTime} createTime 创建时间
	 * @apiSuccess (data/orderRefundDetails) {Number} operateType 操作类型
	 * @apiSuccess (data/orderRefundDetails) {String} operateTxt 操作描述
	 * @apiSuccess (data/orderRefundDetails) {CoreUser} coreUser 操作员
	 * @apiSuccess (data/orderRefundDetails/coreUser) {Number} id 操作员ID
	 * @apiSuccess (data/orderRefundDetails/coreUser) {String} username 操作员用户名
	 * @apiSuccess (data/orderRefundDetails) {Member} member 用户信息
	 * @apiSuccess (data/orderRefundDetails/member) {Number} id 用户ID
	 * @apiSuccess (data/orderRefundDetails/member) {String} username 用户名
	 * @apiSuccess (data/orderRefundDetails/member) {String} phone 电话号码
	 * @apiSuccess (data/orderRefundDetails/member) {String} nickname 用户昵称
	 * @apiSuccess (data/orderRefundDetails) {StoreUser} storeUser 商家用户信息
	 * @apiSuccess (data/orderRefundDetails/storeUser) {Number} id 商家用户ID
	 * @apiSuccess (data/orderRefundDetails/storeUser) {String} username 商家用户用户名
	 * @apiSuccess (data/lastIntervent) {List} orderRefundIntervent 平台介入审核信息
	 * @apiSuccess (data/lastIntervent/orderRefundIntervent) {Number} id 售后平台介入ID
	 * @apiSuccess (data/lastIntervent/orderRefundIntervent) {DateTime} createTime 创建时间
	 * @apiSuccess (data/lastIntervent/orderRefundIntervent) {Short} platformStatus 平台状态 [1：介入成功后执行 2：驳回后执行 3:同意申诉后执行 4：拒绝申诉后执行]
	 * @apiSuccess (data/lastIntervent/orderRefundIntervent) {String} interventResult 结果
	 * @apiSuccess (data/lastIntervent/orderRefundIntervent) {DateTime} interventTime 介入时间
	 * @apiSuccess (data/proConsumerServices) {SysConsumerService} 产品服务信息
	 * @apiSuccess (data/proConsumerServices/) {Number} id 产品服务ID
	 * @apiSuccess (data/proConsumerServices/) {String} serviceName 产品服务名称
	 * @apiSuccess (data/proSkuAttrList) {ProductSkuAttr} 属性信息
	 * @apiSuccess (data/proSkuAttrList/) {Number} id 属性ID
	 * @apiSuccess (data/proSkuAttrList/) {String} attrName 属性名称
	 * @apiSuccess (data/proSkuAttrList/) {String} attrValueName 属性值名字
	 * @apiSuccess (data/proSkuAttrList/) {String} valueType 属性值类型
	 * @apiSuccess (data/proSkuAttrList/) {ResourcesSpaceData} resourceData 资源图片
	 */
	@MoreSerializeField({ 
		// The detail view whitelists far more OrderRefund fields than the list view.
		// LogisticsCompany is listed so the seller and customer express companies appear with
		// their names. Any new nested type must be added here before its fields appear in the
		// response.
		@SerializeField(clazz = OrderRefundBackVO.class, includes = { 
			"order", 
			"product",
			"orderRefund", 
			"lastIntervent",
			"orderRefundDetails",
			"proConsumerServices", 
			"proSkuAttrList", 
			"orderItem" 
		}),
		@SerializeField(clazz = OrderRefund.class, includes = { 
			"id" , 
			"orderRefundNum" ,
			"status",
			"member",
			"applyTime" ,
			"productStatus",
			"refundType",
			"customerTxt" ,
			"refundReason" ,
			"sellerTxt",
			"pics" , 
			"customerAddress",
			"sellerAddress" ,
			"sellerExpressNum" ,
			"customerExpressNum" ,
			"sellerExpressCompany" ,
			"customerExpressCompany" ,
			"refundIntegral" ,
			"refundRedPacket",
			"refundAmount" , 
			"platformIntervent",
			"sellerName",
			"customerTel",
			"customerName",
			"sellerTel"
		}),
		@SerializeField(clazz = Product.class, includes = {
			"id" , 
			"name" , 
			"summary" ,
			"coverImage"
		}),
		@SerializeField(clazz = Order.class, includes = { 
			"id" , 
			"orderCode" ,
			"payMode",
			"process"
		}),
		@SerializeField(clazz = OrderRefundIntervent.class, includes = { 
			"id" , 
			"createTime" ,
			"platformStatus",
			"interventResult",
			"interventTime"
		}),
		@SerializeField(clazz = SysConsumerService.class, includes = { 
			"id" , 
			"serviceName",
			"resourcesSpaceData"
		}),
		@SerializeField(clazz = OrderRefundDetail.class, includes = { 
			"id" , 
			"createTime" ,
			"operateType",
			"operateTxt",
			"coreUser",
			"member",
			"storeUser"
		}),
		@SerializeField(clazz = CoreUser.class, includes = { 
			"id" , 
			"username"
		}),
		@SerializeField(clazz = Member.class, includes = { 
			"id" , 
			"username",
			"phone",
			"nickname"
		}),
		@SerializeField(clazz = StoreUser.class, includes = { 
			"id" , 
			"username"
		}),
		@SerializeField(clazz = OrderRefundPic.class, includes = { 
			"id" , 
			"picResource"
		}),
		@SerializeField(clazz = ResourcesSpaceData.class, includes = { 
			"id" , 
			"resourceType",
			"url"
		}),
		@SerializeField(clazz = LogisticsCompany.class, includes = {
			"id" , 
			"cnName" ,
			"initialName"
		}),
		@SerializeField(clazz = ProductSkuAttr.class, includes = {
			"id" , 
			"attrName",
			"attrValueCode",
			"valueType",
			"resourceData",
			"attrValueName"
		}),
		@SerializeField(clazz = OrderItem.class, includes = {
			"id" , 
			"productCount" ,
			"productPrice"
		})
	})
	@GetMapping("/get")
	public ResponseInfo get(@RequestParam Integer id,HttpServletRequest request) throws GlobalException {
		
		// Returns the back-office view of one refund. Which parts of it reach the client is set by
		// the whitelist above.
		OrderRefundBackVO result = orderRefundService.getInfoBack(id);
		return new ResponseInfo(result);
	}
	
	/**
	 * 审核
	 * 
	 * @param dto
	 * @param result
	 * @param request
	 * @return
	 */
	@RequestMapping("/check")
	public ResponseInfo check(@Valid @RequestBody OrderRefundCheckDto dto,
			BindingResult result, HttpServletRequest request) throws Exception {
		// Binding errors from @Valid are handed to the base controller before the user lookup and
		// the service call.
		super.validateBindingResult(result);
		// The audit is recorded against the platform user resolved from this request.
		CoreUser user = SystemContextUtils.getPlatFormUser(request);
		// The check reason is passed in two argument positions, and the acting user is the
		// platform user taken from the request.
		this.orderRefundService.check(dto.getId(), null, user, dto.getChecked(), dto.getCheckReason(), null, true, dto.getCheckReason());
		return new ResponseInfo();
	}

	/**
	 * 退货商品收货
	 * 
	 * @param dto
	 * @param result
	 * @param request
	 * @return
	 */
	@RequestMapping("/receive")
	public ResponseInfo sellerReceive(
			@Valid @RequestBody OrderRefundReceiveDto dto, BindingResult result,
			HttpServletRequest request) throws Exception {
		// Binding errors are checked before the receive is passed to the service.
		super.validateBindingResult(result);
		// Goods received on the platform side are recorded against the platform user, together
		// with the accept or reject flag and the reason.
		CoreUser coreUser = SystemContextUtils.getPlatFormUser(request);
		this.orderRefundService.platformReceive(dto.getId(), coreUser, dto.getReceived(), dto.getReason());
		return new ResponseInfo();
	}
	

	/**
	 * 退换货流程
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	@GetMapping("/refundFlowInfo")
	public ResponseInfo getRefundFlowInfo(Integer id) throws Exception {
		// Both the seller and customer shipment details are read from this one refund record.
		OrderRefund orderRefund = service.findById(id);
		String expressNum = null;
		LogisticsCompany logisticsCompany = null;
		List<OrderFlowVO> result = new ArrayList<>();
		OrderFlowVO vo = null;
		// 1.商家物流
		if (StringUtils.isNotBlank((expressNum = orderRefund.getSellerExpressNum()))
				&& (logisticsCompany = orderRefund.getSellerExpressCompany()) != null) {
			// The trace is looked up by the company's code, not its display name. The display name
			// is set on the result afterwards.
			vo = orderFlowQueryService.getOrderTracesByJson(logisticsCompany.getCode() , expressNum);
			vo.setUserType(OrderFlowVO.USER_TYPE_SELLER);
			vo.setLogisticsCompanyName(logisticsCompany.getCnName());
			result.add(vo);
		}
		// 2.用户物流
		if (StringUtils.isNotBlank((expressNum = orderRefund.getCustomerExpressNum()))
				&& (logisticsCompany = orderRefund.getCustomerExpressCompany()) != null) {
			vo = orderFlowQueryService.getOrderTracesByJson(logisticsCompany.getCode() , expressNum);
			vo.setUserType(OrderFlowVO.USER_TYPE_CUSTOMER);
			vo.setLogisticsCompanyName(logisticsCompany.getCnName());
			result.add(vo);
		}
		// The list holds zero, one or two entries. A side with no express number or no company
		// contributes nothing.
		return new ResponseInfo(result);
	}

	/**
	 * @api {get} /refund/settlementPage 平台查询店铺结算明细分页列表
	 * @apiGroup StoreSettlement
	 * @apiVersion 1.0.0
	 * @apiParam {Int} storeId 必输入 店铺ID
	 * @apiParam {Int} settlementCycleId 必输入 结算周期ID
	 * @apiParam {String} refundNumber 订单售后编号 
	 * @apiParam {String} orderCode 订单编号
	 * @apiParam {Short} refundType 退货类型：1（退货） 2（换货） 3（仅退款）
	 * @apiParam {String} pageNumber 当前页码
	 * @apiParam {Number} pageSize 每页的记录数
	 * @apiDescription 平台查询店铺结算明细分页列表(结算周期内处于售后服务单完成状态的订单)
	 * @apiUse RespResult
	 * @apiSuccess (data) {Number} pageable.pageNumber 当前第几页(从0开始)
	 * @apiSuccess (data) {Number} pageable.pageSize 每页的记录数
	 * @apiSuccess (data) {Number} totalPages 总页数
	 * @apiSuccess (data) {Number} totalElements 总记录数
     * @apiSuccess (data/content) {String} businessNumber 结算单号
     * @apiSuccess (data/content) {String} storeName 店铺名称
     * @apiSuccess (data/content) {Int} settlementStatus 结算状态
	 * @apiSuccess (data/content/refund) {String} orderRefundNum 订单售后编号
	 * @apiSuccess (data/content/refund) {String} order.orderCode 售后订单编号
     * @apiSuccess (data/content/refund) {Number} refundAmount 退款金额
     * @apiSuccess (data/content/refund) {Number} productRefundCount 退货数量
     * @apiSuccess (data/content/refund) {Number} refundType 退货类型：1（退货） 2（换货） 3（仅退款）
     * @apiSuccess (data/content/refund) {String} store.productCategory.cateName 所属品类
     * @apiSuccess (data/content/refund) {Number} refundPlatformDiscount 优惠金额
     * @apiSuccess (data/content/refund) {Number} refundIntegral 退款积分数量
     * @apiSuccess (data/content/refund) {Number} refundIntegralAmount 退款积分金额(单位元) 
     * @apiSuccess (data/content/refund) {Number} refundRedPacket 退款红包数量
     * @apiSuccess (data/content/refund) {Number} refundRedPacketAmount 退款红包金额(单位元)
     * @apiSuccess (data/content/refund) {DateTime} finishTime 完成时间
	 */
	@MoreSerializeField({
		// Nested names are reached by chaining entries. Store exposes only productCategory, and
		// ProductCategory only cateName, which yields store.productCategory.cateName.
		@SerializeField(clazz = StoreSettlementBusinessVO.class, includes = { 
			"businessNumber",
			"storeName",
			"settlementStatus",
			"order",
			"refund"
		}),
		@SerializeField(clazz = OrderRefund.class, includes = { 
			"orderRefundNum",
			"order",
			"store",
			"refundAmount",
			"finishTime",
			"applyTime",
			"productRefundCount",
			"refundType",
			"refundIntegralAmount",
			"refundRedPacketAmount",
			"refundPlatformDiscount",
			"refundIntegral",
			"refundRedPacket",
			"businessNumber"
		}),
		@SerializeField(clazz = Order.class, includes = { 
			"orderCode",
			"mergeOrderCode",
		}),
		@SerializeField(clazz = Store.class, includes = { 
			"productCategory"
		}),
		@SerializeField(clazz = ProductCategory.class, includes = { 
			"cateName"
		})
	})
	@GetMapping("/settlementPage")
	public ResponseInfo settlementPage(@RequestParam Integer storeId,
			@RequestParam Integer settlementCycleId, String refundNumber,
			String orderCode,Short refundType,
			@PageableDefault(sort = { "finishTime" }, direction = Sort.Direction.DESC) Pageable pageable,
			HttpServletRequest request) throws GlobalException {
		
		// The settlement cycle supplies the time window for the refund query.
		StoreSettlementCycle cycle = 	storeSettlementCycleService.findById(settlementCycleId);
		
		// The settlement supplies the business number, store name and status shown on each row. It
		// is looked up by both store and cycle.
		StoreSettlement settlement = storeSettlementService.findByCycle(storeId , settlementCycleId);
		
		// Only finished refunds of this store, inside the cycle's begin and end times, are listed.
		// The optional number, code and type filters narrow the result further.
		Page<OrderRefund> refundPage = orderRefundService.pageByParams(cycle.getBegintime(), cycle.getEndtime() , OrderRefund.RefundStatus_Finish, refundNumber, orderCode , refundType, storeId , pageable); 
		// getSize() is the requested page size, not the number of rows returned. On the last page
		// the capacity can exceed the content.
		List<StoreSettlementBusinessVO> resultList = new ArrayList<>(refundPage.getSize());
		StoreSettlementBusinessVO vo = null;
		// These three values come from the one settlement for this store and cycle, so they are
		// read once. They are then copied onto every row of the page.
		String businessNumber = settlement.getBusinessNumber();
		String storeName = settlement.getStore().getStoreName();
		Short settlementStatus = settlement.getStatus();
		for(OrderRefund refund : refundPage){
			vo = new StoreSettlementBusinessVO(businessNumber, storeName, settlementStatus, refund);
			resultList.add(vo);
		}
		// The page is rebuilt with the caller's pageable and the refund query's total, so the
		// paging metadata matches the refund query. For example, 45 finished refunds with a page
		// size of 20 give 3 pages, and the last page holds 5 rows.
		return new ResponseInfo( new PageImpl<>(resultList, pageable, refundPage.getTotalElements()) );
	}

	/**
	 * 导出Excel
	 * 
	 * @throws GlobalException
	 * @throws IOException
	 */
	@RequestMapping(value = "/export", method = RequestMethod.GET)
	public void exportExcel(String refundNum, String orderNum,
 
			Date applyTimeBegin, Date applyTimeEnd, Short refundType,
			Short status, Boolean isPlatformIntervent,

			HttpServletRequest request, HttpServletResponse response)
			throws GlobalException, IOException {

		// The typed method parameters are not read here; the filters come from the raw request
		// through getCommonParams. A client must therefore send the keys that getCommonParams
		// reads, which may differ from the names in this signature.
		Workbook workbook = orderRefundService.export(super.getCommonParams(request));

		// The workbook is written to the response under a fixed file name.
		ResponseUtils.exportExcel(request, response, "退换货信息导出数据", workbook);
	}
	
	/**
	 * 结算确认页导出Excel
	 * 
	 * @throws GlobalException
	 * @throws IOException
	 */
	@RequestMapping(value = "/settlementexport", method = RequestMethod.GET)
	public void settlementExportExcel(@RequestParam Integer storeId,
			@RequestParam Integer settlementCycleId, String refundNumber,
			String orderCode,Short refundType,
			HttpServletRequest request, HttpServletResponse response)
			throws GlobalException, IOException {
		// The cycle is resolved first because its begin and end times bound the export.
		StoreSettlementCycle cycle = 	storeSettlementCycleService.findById(settlementCycleId);
		
		// Uses the same window, status and filters as settlementPage, but without a Pageable, so
		// the export is not limited to one page.
		Workbook workbook = orderRefundService.export(cycle.getBegintime(), cycle.getEndtime() , OrderRefund.RefundStatus_Finish, refundNumber, orderCode , refundType, storeId );

		// The settlement export uses its own fixed file name, separate from the general export.
		ResponseUtils.exportExcel(request, response, "结算订单售后明细导出数据", workbook);
	}
	
	
}
