/*
 * Serves a store's after-sale (refund) orders over REST: paged listing, detail, negotiation
 * history, approval, seller shipping, receipt confirmation, logistics tracing, and
 * settlement-cycle listing and Excel export. Each handler reads the current store from the request
 * through SystemContextUtils, and most pass the refund id and that store's id to the inherited
 * checkStore before calling OrderRefundService. The two settlement endpoints instead load a
 * StoreSettlementCycle and use its begin and end times as the query window. The MoreSerializeField
 * annotations choose which properties of each returned type appear in the JSON.
 */
package com.cyvotra.controller.store.order;

import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.util.ResponseUtils;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.member.domain.Member;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderItem;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.order.domain.OrderRefundDetail;
import com.cyvotra.order.domain.OrderRefundIntervent;
import com.cyvotra.order.domain.OrderRefundPic;
import com.cyvotra.order.domain.dto.OrderRefundCheckDto;
import com.cyvotra.order.domain.dto.OrderRefundDeliverDto;
import com.cyvotra.order.domain.vo.back.OrderRefundBackVO;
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
import com.cyvotra.store.domain.StoreSettlementCycle;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.service.StoreSettlementCycleService;
import com.cyvotra.system.domain.LogisticsCompany;
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.util.SystemContextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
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
 * Typed on OrderRefund with Integer ids; the inherited service field and the checkStore,
 * validateId and validateBindingResult helpers used below come from this base class.
 */
@RestController
@RequestMapping("/refund/")
public class OrderRefundController extends BaseStoreController<OrderRefund, Integer> {

    /**
     * Used only by the two settlement endpoints, to turn a cycle id into its begin and end times.
     */
    @Autowired
    private StoreSettlementCycleService storeSettlementCycleService;
    /**
     * Used only by getRefundFlowInfo, to fetch a courier trace for one express number.
     */
    @Autowired
    private OrderFlowQueryService orderFlowQueryService;
    /**
     * Main delegate for queries and state changes; getRefundFlowInfo instead loads the refund
     * through the inherited service.
     */
    @Autowired
    private OrderRefundService orderRefundService;
    /**
     * 售后分页
     * @param refundNum 售后单号
     * @param orderNum 订单号
     * @param applyTimeBegin 申请时间-开始
     * @param applyTimeEnd 申请时间-结束
     * @param refundType 退款类型
     * @param status 状态
     * @param isPlatformIntervent 是否平台介入
     * @throws GlobalException
     */
    @MoreSerializeField({
            // Acts as a whitelist: only the listed properties of each class are written, so nested
            // objects such as Store are cut down to id, name and logo.
            @SerializeField(clazz = OrderRefundFrontVO.class,includes = {"orderRefund","order","productVO","orderItem","store"}),
            @SerializeField(clazz = OrderRefund.class,includes = {"id","orderRefundNum","productRefundCount","refundType","status","applyTime","refundAmount","refundIntegral","refundRedPacket","lastIntervent"}),
            @SerializeField(clazz = Order.class,includes = {"id","orderCode","orderType"}),
            @SerializeField(clazz = ProductFrontVO.class,includes = {"product","proConsumerServices","proSkuAttrList"}),
            @SerializeField(clazz = Product.class,includes = {"id","coverImage","name","summary"}),
            @SerializeField(clazz = SysConsumerService.class,includes = {"id","serviceName","description","resourcesSpaceData"}),
            @SerializeField(clazz = ProductSkuAttr.class,includes = {"id", "attrName", "attrValueName", "valueType", "resourceData"}),
            @SerializeField(clazz = OrderItem.class,includes = {"id"}),
            @SerializeField(clazz = Store.class,includes = {"id", "storeName", "storeLogoResource"}),
            @SerializeField(clazz = ResourcesSpaceData.class,includes = {"id", "resourceType", "url"}),
            @SerializeField(clazz = OrderRefundIntervent.class,includes = {"platformStatus", "interventTime"})
    })
    @RequestMapping("/page")
    public ResponseInfo getPage(String refundNum,String orderNum,Date applyTimeBegin,Date applyTimeEnd,
                                 Short refundType,Short status,Boolean isPlatformIntervent,HttpServletRequest request,
                                @PageableDefault(sort = "applyTime",direction = Sort.Direction.DESC)
                                    Pageable pageable)
            throws GlobalException{
        // The store id comes from the request context rather than a parameter, so the listing is
        // always limited to the caller's store.
        Integer storeId = SystemContextUtils.getStore(request).getId();
        // The null arguments fill service filter positions this endpoint does not expose. When
        // status is omitted, Arrays.asList(status) gives a one-element list holding null, not an
        // empty list, so whether the status filter applies depends on how the service treats that
        // list.
        Page<OrderRefundFrontVO> page = orderRefundService.getPage(null,refundNum,orderNum,
                null,applyTimeBegin,applyTimeEnd,refundType,null,storeId,pageable, Arrays.asList(status),isPlatformIntervent);
        // The Spring Page is returned whole, so paging metadata travels with the rows.
        return new ResponseInfo(page);
    }

    /**
     * 售后详情
     * @param id 售后单ID
     * @param request
     * @throws GlobalException
     */
    @MoreSerializeField({
            // The detail view is much wider than the list: addresses, express numbers and
            // companies, the member, and the full detail history with each actor's id and
            // username.
            @SerializeField(clazz = OrderRefundBackVO.class,includes = {"order", "product","orderRefund", "lastIntervent", "orderRefundDetails", "proConsumerServices", "proSkuAttrList", "orderItem"}),
            @SerializeField(clazz = OrderRefund.class,includes = {"id", "orderRefundNum", "status", "member", "applyTime", "productStatus", "refundType", "customerTxt", "refundReason", "sellerTxt", "pics", "customerAddress", "sellerAddress", "sellerExpressNum", "customerExpressNum", "sellerExpressCompany", "customerExpressCompany", "refundIntegral", "refundRedPacket", "refundAmount", "platformIntervent", "sellerName", "customerTel", "customerName", "sellerTel"}),
            @SerializeField(clazz = Product.class,includes = {"id", "name", "summary", "coverImage"}),
            @SerializeField(clazz = Order.class,includes = {"id", "orderCode", "payMode", "process"}),
            @SerializeField(clazz = OrderRefundIntervent.class,includes = {"id", "createTime", "platformStatus", "interventResult", "interventTime"}),
            @SerializeField(clazz = SysConsumerService.class,includes = {"id", "serviceName", "resourcesSpaceData"}),
            @SerializeField(clazz = OrderRefundDetail.class,includes = {"id", "createTime", "operateType", "operateTxt", "coreUser", "member", "storeUser"}),
            @SerializeField(clazz = CoreUser.class,includes = {"id","username"}),
            @SerializeField(clazz = Member.class,includes = {"id", "username", "phone", "nickname"}),
            @SerializeField(clazz = StoreUser.class,includes = {"id","username"}),
            @SerializeField(clazz = OrderRefundPic.class,includes = {"id", "picResource"}),
            @SerializeField(clazz = ResourcesSpaceData.class,includes = {"id", "resourceType", "url"}),
            @SerializeField(clazz = LogisticsCompany.class,includes = {"id", "cnName", "initialName"}),
            @SerializeField(clazz = ProductSkuAttr.class,includes = {"id", "attrName", "attrValueCode", "valueType", "resourceData", "attrValueName"}),
            @SerializeField(clazz = OrderItem.class,includes = {"id", "productCount", "productPrice"})
    })
    @GetMapping("/get")
    public ResponseInfo get(@RequestParam Integer id,HttpServletRequest request) throws GlobalException{
        // Unlike getConsultRecord there is no validateId call; because id is a @RequestParam,
        // Spring rejects a request that omits it before this line runs.
        Store store = SystemContextUtils.getStore(request);
        // The ownership check runs before getInfoBack, so nothing is loaded for a refund that
        // fails it.
        super.checkStore(id, store.getId());
        return new ResponseInfo(orderRefundService.getInfoBack(id));
    }

    /**
     * 历史协商记录
     */
    @MoreSerializeField({
            // Excluding orderRefund keeps each detail entry from writing its parent refund again.
            // Each actor (platform user, member or store user) is cut down to its username.
            @SerializeField(clazz = OrderRefundDetail.class,excludes = "orderRefund"),
            @SerializeField(clazz = CoreUser.class,includes = "username"),
            @SerializeField(clazz = Member.class,includes ="username"),
            @SerializeField(clazz = StoreUser.class,includes = "username")
    })
    @RequestMapping("/getConsultRecord")
    public ResponseInfo getConsultRecord(Integer id,HttpServletRequest request) throws GlobalException{
        // Validation runs first, then the ownership check, then the load; the load is reached only
        // after both pass.
        super.validateId(id);
        Store store = SystemContextUtils.getStore(request);
        super.checkStore(id,store.getId());
        OrderRefund refund = orderRefundService.get(id);
        // Only the refund's detail collection is returned, not the refund itself.
        return new ResponseInfo(refund.getDetails());
    }

    /**
     * 售后审核
     *
     * checked          审核结果       true：同意售后，false：拒绝售后
     * checkReason      审核原因
     * addressId        商家收货地址ID
     * @throws Exception
     */
    @RequestMapping("/check")
    public ResponseInfo check(@Valid @RequestBody OrderRefundCheckDto dto, BindingResult result,
                              HttpServletRequest request) throws Exception {
        // Binding errors from @Valid are raised before any store lookup or state change.
        super.validateBindingResult(result);
        Store store = SystemContextUtils.getStore(request);
        // The ownership check uses the id from the request body, the same id passed to the service
        // below.
        super.checkStore(dto.getId(),store.getId());
        StoreUser user = SystemContextUtils.getStoreUser(request);
        // The current store user is recorded as the operator. The checked flag, reason and
        // merchant address id come straight from the DTO.
        orderRefundService.check(dto.getId(),user,null,dto.getChecked(),dto.getCheckReason(),dto.getAddressId(),false,null);
        return new ResponseInfo();
    }

    /**
     * 商家物流发货
     */
    @RequestMapping("/deliver")
    public ResponseInfo sellerDeliver(@RequestBody @Valid OrderRefundDeliverDto dto, BindingResult result,
                                      HttpServletRequest request) throws GlobalException {
        super.validateBindingResult(result);
        Store store = SystemContextUtils.getStore(request);
        super.checkStore(dto.getId(),store.getId());
        // Unlike check and receive, no store user is passed here, only the refund id, company id
        // and express number from the body.
        orderRefundService.sellerDeliver(dto.getId(),dto.getExpressCompanyId(),dto.getExpressNum());
        return new ResponseInfo();
    }

    /**
     * 确认收货
     */
    @RequestMapping("/receive")
    public ResponseInfo sellerReceive(Integer id,HttpServletRequest request) throws Exception{
        super.validateId(id);
        Store store = SystemContextUtils.getStore(request);
        // The store user is read before the ownership check here, the reverse of the order in
        // check. Neither read changes state, so the order has no effect.
        StoreUser user = SystemContextUtils.getStoreUser(request);
        super.checkStore(id,store.getId());
        // The store user is passed as the actor who confirmed receipt.
        orderRefundService.sellerReceive(id,false,user);
        return new ResponseInfo();
    }

    /**
     * 售后物流追踪
     */
    @GetMapping("/refundFlowInfo")
    public ResponseInfo getRefundFlowInfo(Integer id,HttpServletRequest request) throws Exception {
        Store store = SystemContextUtils.getStore(request);
        super.checkStore(id,store.getId());
        // The refund is loaded through the inherited generic service rather than
        // orderRefundService.
        OrderRefund orderRefund = service.findById(id);
        String expressNum = null;
        LogisticsCompany logisticsCompany = null;
        List<OrderFlowVO> result = new ArrayList<>();
        OrderFlowVO vo = null;
        // A trace is queried only when both a non-blank express number and a company exist. The
        // assignments inside the condition reuse expressNum and logisticsCompany for the second leg. The
        // result holds 0, 1 or 2 entries, seller first, then customer.
        if (StringUtils.isNotBlank((expressNum = orderRefund.getSellerExpressNum())) && (logisticsCompany = orderRefund.getSellerExpressCompany())!=null) {
            // The returned trace object is changed in place below, so it must not be null for this
            // path.
            vo = orderFlowQueryService.getOrderTracesByJson(logisticsCompany.getCode(), expressNum);
            // The user type tells the client which leg this trace belongs to, since both legs
            // share one list.
            vo.setUserType(OrderFlowVO.USER_TYPE_SELLER);
            // The company's display name is copied from the refund's company because the trace
            // query is made only with the company code.
            vo.setLogisticsCompanyName(logisticsCompany.getCnName());
            result.add(vo);
        }
        if (StringUtils.isNotBlank((expressNum = orderRefund.getCustomerExpressNum())) && (logisticsCompany = orderRefund.getCustomerExpressCompany())!=null) {
            vo = orderFlowQueryService.getOrderTracesByJson(logisticsCompany.getCode(), expressNum);
            vo.setUserType(OrderFlowVO.USER_TYPE_CUSTOMER);
            vo.setLogisticsCompanyName(logisticsCompany.getCnName());
            result.add(vo);
        }
        // An empty list is returned when neither leg has both an express number and a company.
        return new ResponseInfo(result);
    }



    /**
     * 退款订单
     * @param settlementCycleId 结算周期ID
     * @param refundNumber 售后单号
     * @param orderCode 订单号
     * @param refundType 退款类型
     * @throws GlobalException
     */
    @MoreSerializeField({
        // Settlement rows carry the amount breakdown (points, red packet, platform discount) plus
        // the order codes and the store's category name.
        @SerializeField(clazz = OrderRefund.class,includes = {"orderRefundNum","order","store","refundAmount",
                "finishTime","applyTime","productRefundCount","refundType","refundIntegralAmount","refundRedPacketAmount",
                "refundPlatformDiscount","refundIntegral","refundRedPacket"}),
        @SerializeField(clazz = Order.class,includes = {"orderCode","mergeOrderCode"}),
        @SerializeField(clazz = Store.class,includes = "productCategory"),
        @SerializeField(clazz = ProductCategory.class,includes = "cateName")
    })
    @GetMapping("/settlementPage")
    public ResponseInfo settlementPage(@RequestParam Integer settlementCycleId,
                                       String refundNumber,
                                       String orderCode,
                                       Short refundType,
                                       @PageableDefault(sort = "finishTime",direction = Sort.Direction.DESC) Pageable pageable,
                                       HttpServletRequest request) throws GlobalException {
        // The cycle only supplies the time window. For example, a cycle spanning one month limits
        // results to refunds inside that window, further filtered to finished status and the
        // current store.
        StoreSettlementCycle cycle = storeSettlementCycleService.findById(settlementCycleId);
        Store store = SystemContextUtils.getStore(request);
        // The status is fixed to finished, so refunds still in progress never appear in a
        // settlement listing.
        return new ResponseInfo(orderRefundService.pageByParams(cycle.getBegintime(),cycle.getEndtime(),
                OrderRefund.RefundStatus_Finish,refundNumber,orderCode,refundType,store.getId(),pageable));
    }


    /**
     * Streams an Excel file directly into the response, so the method returns nothing instead of a
     * ResponseInfo.
     */
    @RequestMapping(value = "/settlementexport", method = RequestMethod.GET)
    public void settlementExportExcel(@RequestParam Integer storeId,@RequestParam Integer settlementCycleId,
                                      String refundNumber,
                                      String orderCode,
                                      Short refundType, HttpServletRequest request, HttpServletResponse response) throws GlobalException, IOException {
        // The same cycle lookup as settlementPage sets the export window.
        StoreSettlementCycle cycle = storeSettlementCycleService.findById(settlementCycleId);
        Store store = SystemContextUtils.getStore(request);
        // The filters match settlementPage, but no Pageable is passed, so the workbook covers
        // every matching refund rather than one page.
        Workbook workbook = orderRefundService.export(cycle.getBegintime(),cycle.getEndtime(),
                OrderRefund.RefundStatus_Finish,refundNumber,orderCode,refundType,store.getId());
        // ResponseUtils writes the workbook to the response using the given Chinese title as the
        // file name.
        ResponseUtils.exportExcel(request, response, "结算订单售后明细导出数据", workbook);
    }

}
