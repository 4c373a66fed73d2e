/*
 * Store back-office order endpoints under /order: paged listing, single fetch, cancel, delivery,
 * pay-amount change, settlement paging and settlement Excel export. Every handler except get
 * resolves the current store from the request through SystemContextUtils and uses its id. The
 * listing and settlement handlers pass it to OrderService as a filter. The three mutating handlers
 * pass it, with the order id, to checkStore before delegating to OrderControlService. The
 * @MoreSerializeField annotations decide which fields of each entity reach the JSON response.
 */
package com.cyvotra.controller.store.order;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.util.ResponseUtils;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberCoupon;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderExt;
import com.cyvotra.order.domain.OrderItem;
import com.cyvotra.order.domain.OrderItemProduct;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.order.domain.OrderRefundIntervent;
import com.cyvotra.order.domain.dto.OrderDeliveryDto;
import com.cyvotra.order.domain.dto.OrderEditAmountDto;
import com.cyvotra.order.service.OrderControlService;
import com.cyvotra.order.service.OrderService;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.store.domain.Store;
import com.cyvotra.system.domain.LogisticsCompany;
import com.cyvotra.util.SystemContextUtils;

import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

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
 * 商家后台订单
 */

@RestController
@RequestMapping(value = "/order")
public class OrderController extends BaseStoreController<Order, Integer> {

    /**
     * Read side: order paging, settlement paging and settlement export.
     */
    @Autowired
    private OrderService service;

    /**
     * Write side: cancellation, delivery and amount changes.
     */
    @Autowired
    private OrderControlService orderControlService;

    /**
     * @Description：商家订单列表
     * @param source 订单来源
     * @param orderType 订单类型
     * @param status 物流状态
     * @param payMode 支付方式
     * @param orderNum 订单编号
     * @param memberName 用户名
     * @param orderTimeBegin 下单时间从
     * @param orderTimeEnd 下单时间至
     */
    @MoreSerializeField({
            // Excludes associations such as the back-references to the order on OrderExt and
            // OrderItem; refunds expose only status and lastIntervent, and that intervent exposes
            // only platformStatus.
            @SerializeField(clazz = Order.class, excludes = {"pay", "promotes", "process"} ),
            @SerializeField(clazz = MemberCoupon.class, includes = {"id"} ),
            @SerializeField(clazz = OrderExt.class, excludes = {"order"} ),
            @SerializeField(clazz = OrderItem.class, excludes = {"order", "store", "refunds", "product", "productSku"} ),
            @SerializeField(clazz = OrderItemProduct.class, excludes = {"orderItem", "product", "productSku", "coverImage"} ),
            @SerializeField(clazz = OrderRefund.class, includes = {"status", "lastIntervent"} ),
            @SerializeField(clazz = OrderRefundIntervent.class, includes = {"platformStatus"} ),
            @SerializeField(clazz = LogisticsCompany.class, includes = {"cnName"} ),
            @SerializeField(clazz = Member.class, includes = {"username","nickname", "phone"} ),
            @SerializeField(clazz = Store.class, includes = {"id", "storeName"} )
    })
    @RequestMapping(value = "/page")
    public ResponseInfo getPage(Short source, Short orderType, Short status, Short payMode, String orderNum,
                                String memberName, Date orderTimeBegin, Date orderTimeEnd, HttpServletRequest request
            , @PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        // If getStore returns null, store.getId() below throws a NullPointerException rather than
        // a GlobalException.
        Store store = SystemContextUtils.getStore(request);
        // Positional call: only source, the store id, order type, status, pay mode, order number,
        // member name, the order-time range and pageable are supplied, and every other slot is
        // null. The default sort is id descending, so the newest ids come first unless the client
        // sends its own sort.
        Page<Order> page = service.getPage(null, source, store.getId(), null, orderType, status, payMode,
                orderNum, null, memberName, null, orderTimeBegin, orderTimeEnd, null, null, pageable, null, null);
        return new ResponseInfo(page);
    }

    /**
     * @Description：获取订单信息
     * @param id 订单ID
     */
    @MoreSerializeField({
            // Same filter as the page view except that "process" is not excluded and refunds
            // expose only status.
            @SerializeField(clazz = Order.class, excludes = {"pay", "promotes"} ),
            @SerializeField(clazz = OrderExt.class, excludes = {"order"} ),
            @SerializeField(clazz = OrderItem.class, excludes = {"order", "store", "refunds", "product", "productSku"} ),
            @SerializeField(clazz = OrderItemProduct.class, excludes = {"orderItem", "product", "productSku", "coverImage"} ),
            @SerializeField(clazz = OrderRefund.class, includes = {"status"} ),
            @SerializeField(clazz = LogisticsCompany.class, includes = {"cnName"} ),
            @SerializeField(clazz = Member.class, includes = {"username","nickname", "phone"} ),
            @SerializeField(clazz = Store.class, includes = {"id", "storeName"} )
    })
    @Override
    @RequestMapping(value = "/get")
    public ResponseInfo get(Integer id) throws GlobalException {
        // Overridden to attach the serialization filter above; the lookup itself is the base
        // class's.
        return super.get(id);

    }

    /**
     * @Description：取消订单
     * @param orderId 订单ID
     */
    @RequestMapping(value = "/cancel")
    public ResponseInfo cancel(Integer orderId, HttpServletRequest request) throws GlobalException {
        // Order matters: the id is validated first, then checkStore runs with the store's id, and
        // cancelOrder is reached only if neither earlier call throws.
        super.validateId(orderId);
        Store store = SystemContextUtils.getStore(request);
        super.checkStore(orderId, store.getId());
        orderControlService.cancelOrder(orderId);
        return new ResponseInfo();
    }

    /**
     * @Description：订单发货
     */
    @RequestMapping(value = "/delivery")
    public ResponseInfo delivery(@RequestBody @Valid OrderDeliveryDto dto, BindingResult result, HttpServletRequest request) throws GlobalException {
        // Bean-validation errors on the body are raised before any lookup, so an invalid DTO never
        // reaches checkStore.
        super.validateBindingResult(result);
        Store store = SystemContextUtils.getStore(request);
        super.checkStore(dto.getOrderId(), store.getId());
        // The address id, courier company id and express number are passed through unchanged.
        orderControlService.delivery(dto.getOrderId(),
                dto.getAddressId(),
                dto.getDeliveryCompanyId(),
                dto.getExpressNum());
        return new ResponseInfo();
    }

    /**
     * @Description：修改订单支付金额
     **/
    @RequestMapping(value = "/updateOrderAmount")
    public ResponseInfo updateOrderAmount(@RequestBody @Valid OrderEditAmountDto dto,
                                  BindingResult result, HttpServletRequest request) throws GlobalException {
        // Same validate, resolve-store, checkStore sequence as delivery, after which the whole DTO
        // is handed to the service.
        super.validateBindingResult(result);
        Store store = SystemContextUtils.getStore(request);
        super.checkStore(dto.getOrderId(), store.getId());
        orderControlService.updateOrderAmount(dto);
        return new ResponseInfo();
    }

    /**
     * @Description：订单结算分页查询
     * @param settlementCycleId 			结算单id
     * @param orderCode 			订单ID
     */
    @MoreSerializeField({
            // The includes list is a whitelist of settlement columns; Store contributes only
            // productCategory, which in turn is reduced to cateName.
            @SerializeField(clazz = Order.class, includes = {"orderCode", "outTradeNum","store", "mergeOrderCode", "payMode", "orderTime", "finishTime", "productCount",
                    "orderTotalAmount","orderPayAmount","redPacketDiscount", "useRedPacket",  "integralDiscount",  "useIntegral", "platformDiscount"}),
            @SerializeField(clazz = Store.class, includes = {"productCategory"} ),
            @SerializeField(clazz = ProductCategory.class, includes = {"cateName"} )
    })
    @GetMapping(value = "/settlementPage")
    public ResponseInfo settlementPage(@RequestParam Integer settlementCycleId, String orderCode, String outTradeNum,
                                       @PageableDefault(sort = "finishTime", direction = Sort.Direction.DESC) Pageable pageable, HttpServletRequest request) throws GlobalException {
        // settlementCycleId is a required @RequestParam, so a request without it is rejected
        // before the method runs; results default to finishTime descending.
        Store store = SystemContextUtils.getStore(request);
        // The second filter slot is passed as null, and the store id is taken from the request
        // context.
        return new ResponseInfo	(service.pageByParams(settlementCycleId, null,  orderCode, outTradeNum, store.getId(), pageable));
    }
    /**
     * @Description：订单结算导出
     * @param settlementCycleId 			结算单id
     * @param orderCode 			    订单ID
     * @param outTradeNum   			订单编号
     * @param storeId        			商家店铺ID
     */
    @RequestMapping(value = "/export" , method = RequestMethod.GET )
    public void exportExcel(@RequestParam  Integer storeId,@RequestParam Integer settlementCycleId, String orderCode, String outTradeNum, HttpServletRequest request ,HttpServletResponse response) throws GlobalException, IOException {
        // The rows are limited to the store resolved from the request.
        Store store = SystemContextUtils.getStore(request);
        Workbook workbook = service.export(settlementCycleId, null, orderCode, outTradeNum, store.getId());
        // The workbook is streamed into the response, so the method returns nothing and builds no
        // ResponseInfo.
        ResponseUtils.exportExcel(request, response, "结算订单明细导出数据", workbook);
    }
}
