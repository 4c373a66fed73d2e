/*
 * Exposes platform-side HTTP endpoints under /order for listing, viewing, cancelling and syncing
 * orders, and for paging and exporting the orders in a store's settlement cycle. Each handler
 * checks or collects request parameters, hands the work to OrderService, OrderControlService or
 * StoreSettlementService, and wraps the result in a ResponseInfo. The MoreSerializeField
 * annotations decide which fields of each entity reach the JSON, which keeps back-references such
 * as order on OrderItem out of the output. The settlement page and the Excel export take the same
 * filter parameters, storeId, settlementCycleId, orderCode and outTradeNum.
 */
package com.cyvotra.controller.platform.order;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.util.ResponseUtils;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberCoupon;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderExt;
import com.cyvotra.order.domain.OrderItem;
import com.cyvotra.order.domain.OrderItemProduct;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.order.domain.vo.back.StoreSettlementBusinessVO;
import com.cyvotra.order.service.OrderControlService;
import com.cyvotra.order.service.OrderService;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.service.StoreSettlementService;
import com.cyvotra.system.domain.LogisticsCompany;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单信息
 *
 */
@RestController
@RequestMapping("/order")
public class OrderController extends BaseController<Order, Integer> {

    /**
     * Order queries, the settlement-order paging and the Excel export go through this service.
     */
    @Autowired
    private OrderService service;
    /**
     * Handles the state-changing operations, cancellation and sync.
     */
    @Autowired
    private OrderControlService orderControlService;

    /**
     * Supplies the settlement record whose business number, store name and status are copied into
     * each row of the settlement page.
     */
    @Autowired
    private StoreSettlementService storeSettlementService;

    /**
     * 获取订单列表分页信息
     *
     * @param source         来源
     * @param orderType      订单类型
     * @param status         订单状态
     * @param payMode        支付方式
     * @param orderNum       订单号
     * @param storeName      门店名称
     * @param memberName     会员名称
     * @param orderTimeBegin 开始时间
     * @param orderTimeEnd   结束时间
     */
    @MoreSerializeField({
        // The list view also hides process and cuts coupons down to their id, so each row carries
        // less than the single-order view at get.
        @SerializeField(clazz = Order.class, excludes = {"pay", "promotes", "process"}),
        @SerializeField(clazz = MemberCoupon.class, includes = {"id"}),
        @SerializeField(clazz = OrderExt.class, excludes = {"order"}),
        @SerializeField(clazz = OrderItem.class, excludes = {"order", "store", "refunds", "product", "productSku"}),
        @SerializeField(clazz = OrderItemProduct.class, excludes = {"orderItem", "product", "productSku", "coverImage"}),
        @SerializeField(clazz = OrderRefund.class, includes = {"status"}),
        @SerializeField(clazz = LogisticsCompany.class, includes = {"cnName"}),
        @SerializeField(clazz = Member.class, includes = {"username", "nickname", "phone"}),
        @SerializeField(clazz = Store.class, includes = {"id", "storeName"})
    })

    @RequestMapping(value = "/page", method = RequestMethod.GET)
    public ResponseInfo getPage(Short source, Short orderType, Short status, Short payMode, String orderNum,
                                String storeName, String memberName, Date orderTimeBegin, Date orderTimeEnd, HttpServletRequest request,
                                @PageableDefault(sort = {"id"}, direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        // Only the request filters fill their positions and the other arguments are passed as
        // null. With the default pageable, results sort by id descending, so the highest ids come
        // first unless the client sends its own sort.
        Page<Order> page = this.service.getPage(null, source, null, null, orderType, status, payMode, orderNum,
            storeName, memberName, null, orderTimeBegin, orderTimeEnd, null, null, pageable, null, null);
        return new ResponseInfo(page);
    }

    /**
     * 获取订单的账单信息
     *
     * @param id
     * @throws GlobalException
     */
    @Override
    @MoreSerializeField({
        // Unlike the page view, process is not excluded here, so a single order carries its
        // process data.
        @SerializeField(clazz = Order.class, excludes = {"pay", "promotes"}),
        @SerializeField(clazz = OrderExt.class, excludes = {"order"}),
        @SerializeField(clazz = OrderItem.class, excludes = {"order", "store", "refunds", "product", "productSku"}),
        @SerializeField(clazz = OrderItemProduct.class, excludes = {"orderItem", "product", "productSku", "coverImage"}),
        @SerializeField(clazz = OrderRefund.class, includes = {"status"}),
        @SerializeField(clazz = LogisticsCompany.class, includes = {"cnName"}),
        @SerializeField(clazz = Member.class, includes = {"username", "nickname", "phone"}),
        @SerializeField(clazz = Store.class, includes = {"id", "storeName"})
    })
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    public ResponseInfo get(Integer id) throws GlobalException {
        // The lookup is left to BaseController; this override only attaches the serialization
        // rules above and the /get mapping.
        return super.get(id);
    }

    /**
     * 取消订单
     *
     * @param orderId
     * @param request
     * @throws GlobalException
     */
    @RequestMapping(value = "/cancel", method = RequestMethod.GET)
    public ResponseInfo cancel(Integer orderId, HttpServletRequest request) throws GlobalException {
        // The id goes through validateId before the cancel request reaches OrderControlService.
        super.validateId(orderId);
        this.orderControlService.cancelOrder(orderId);
        // An empty ResponseInfo is returned once cancelOrder completes without throwing.
        return new ResponseInfo();
    }

    /**
     * 同步订单
     *
     * @param orderId
     * @param request
     * @throws Exception
     */
    @RequestMapping(value = "/sync", method = RequestMethod.GET)
    public ResponseInfo sync(Integer orderId, HttpServletRequest request) throws Exception {
        super.validateId(orderId);
        // The ResponseInfo built by the service is returned unchanged, so sync results and errors
        // come straight from OrderControlService.
        return this.orderControlService.sync(orderId);
    }

    /**
     * 分页查询结算明细订单列表.
     */
    @MoreSerializeField({
        // Rows are StoreSettlementBusinessVO wrappers; only the listed order fields are emitted,
        // and a store shows just its product category name.
        @SerializeField(clazz = StoreSettlementBusinessVO.class, includes = {"businessNumber", "storeName", "settlementStatus", "order"}),
        @SerializeField(clazz = Order.class, includes = {"orderCode", "outTradeNum", "store", "mergeOrderCode", "payMode",
            "orderTime", "finishTime", "productCount", "orderTotalAmount", "orderPayAmount", "redPacketDiscount", "useRedPacket", "integralDiscount", "useIntegral", "platformDiscount"}),
        @SerializeField(clazz = Store.class, includes = {"productCategory"}),
        @SerializeField(clazz = ProductCategory.class, includes = {"cateName"})
    })
    @GetMapping("/settlementPage")
    public ResponseInfo settlementPage(@RequestParam Integer storeId,
                                       @RequestParam Integer settlementCycleId,
                                       String orderCode,
                                       String outTradeNum,
                                       @PageableDefault(sort = "finishTime", direction = Sort.Direction.DESC) Pageable pageable,
                                       HttpServletRequest request) throws GlobalException {
        // 执行分页查询
        Page<Order> orderPage = this.service.pageByParams(settlementCycleId, null, orderCode, outTradeNum, storeId, pageable);
        // The settlement is looked up with the same store and cycle used for the order query, so
        // its values describe every order on this page.
        StoreSettlement settlement = storeSettlementService.findByCycle(storeId, settlementCycleId);
        // Capacity uses the requested page size; the last page may hold fewer orders.
        List<StoreSettlementBusinessVO> resultList = new ArrayList<>(orderPage.getSize());

        // The three settlement values are read once outside the loop and shared by all rows. For a
        // page of 20 orders, 20 VOs are built, each with the same business number, store name and
        // status plus its own order.
        StoreSettlementBusinessVO vo = null;
        // 结算业务单号
        String businessNumber = settlement.getBusinessNumber();
        // 门店名称
        String storeName = settlement.getStore().getStoreName();
        // 结算状态
        Short settlementStatus = settlement.getStatus();
        for (Order it : orderPage) {
            vo = new StoreSettlementBusinessVO(businessNumber, storeName, settlementStatus, it);
            resultList.add(vo);
        }

        // A new PageImpl keeps the request's pageable and the total from the order query, so page
        // count and numbering match the orders even though the content type changed.
        return new ResponseInfo(new PageImpl<StoreSettlementBusinessVO>(resultList, pageable, orderPage.getTotalElements()));
    }

    /**
     * 结算订单明细 excel 导出.
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "/export", method = RequestMethod.GET)
    public void exportExcel(@RequestParam Integer storeId,
                            @RequestParam Integer settlementCycleId,
                            String orderCode,
                            String outTradeNum,
                            HttpServletRequest request,
                            HttpServletResponse response) throws GlobalException, IOException {
        // Takes the same filters as settlementPage but no Pageable, and ResponseUtils writes the
        // workbook to the response under a fixed title.
        Workbook workbook = this.service.export(settlementCycleId, null, orderCode, outTradeNum, storeId);
        ResponseUtils.exportExcel(request, response, "结算订单明细导出数据", workbook);
    }

}
