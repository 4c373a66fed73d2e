/*
 * Serves delivery tracking for one order under /orderflow. It loads the order, reads the courier
 * company code and tracking number from its extension, and asks OrderFlowQueryService for the
 * trace when both are present. When either is missing it builds an OrderFlowVO locally, marked
 * successful with a no-logistics reason. An unknown order id yields the ORDER_NOT_FIND error code
 * and message.
 */
package com.cyvotra.controller.platform.order;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.error.OrderErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.vo.front.OrderFlowVO;
import com.cyvotra.order.service.OrderFlowQueryService;
import com.cyvotra.order.service.OrderService;
import com.cyvotra.system.domain.LogisticsCompany;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/orderflow")
public class OrderFlowController extends BaseController<Order, Integer> {
    @Autowired
    private OrderFlowQueryService orderFlowQueryService;
    @Autowired
    private OrderService orderService;

    /**
     * Runs once after injection and hands BaseController an empty array of query parameter names.
     */
    @PostConstruct
    public void init() {
        String[] queryParams = new String[0];
        super.setQueryParams(queryParams);
    }

    /**
     * 根据订单的快递单号和快递公司编号查询快递信息
     */
    @MoreSerializeField({})
    @RequestMapping(value = "/info", method = RequestMethod.GET)
    public ResponseInfo getInfo(Integer orderId) throws Exception {
        // 获取订单对象
        Order order = this.orderService.findById(orderId);
        // A null order skips straight to the not-found response at the end.
        if (order != null) {
            // 获取订单扩展表中的物流公司信息-获取物流公司编号
            LogisticsCompany deliveryCompany = order.getOrderExt().getDeliveryCompany();
            // A missing delivery company gives a null code, which fails the blank check below and
            // routes to the fallback.
            String expCode = deliveryCompany != null ? deliveryCompany.getCode() : null;
            // 获取物流的单号
            String expNo = order.getOrderExt().getExpressNum();
            OrderFlowVO vo = null;
            // Both values must be non-blank; for example, an order with a company code but an
            // empty express number gets the fallback, not a remote query.
            if (StringUtils.isNoneBlank(expCode) && StringUtils.isNoneBlank(expNo)) {
                // 根据快递公司编号与快递单号查询订单物流信息
                vo = this.orderFlowQueryService.getOrderTracesByJson(expCode, expNo);
            } else {
                // The fallback has the same shape as a real trace result, with success true, state
                // 0 and a reason saying there is no logistics information yet.
                vo = new OrderFlowVO();
                vo.setSuccess(true);
                vo.seteBusinessID("YOUR_EBUSINESS_ID");
                vo.setState("0");
                vo.setReason("暂无物流信息");
            }
            return new ResponseInfo(vo);
        }
        return new ResponseInfo(OrderErrorCodeEnum.ORDER_NOT_FIND.getCode(),
            OrderErrorCodeEnum.ORDER_NOT_FIND.getDefaultMessage());
    }

}
