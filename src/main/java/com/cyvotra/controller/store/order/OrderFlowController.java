/*
 * Returns logistics tracking for one order of the current store. getInfo loads the order, confirms
 * through the inherited checkStore that it belongs to the request's store, and reads the carrier
 * code and tracking number from the order's extension. With both present it asks
 * OrderFlowQueryService for traces; otherwise it returns a locally built result. An unknown order
 * id yields the ORDER_NOT_FIND code in the response instead of an exception.
 */
package com.cyvotra.controller.store.order;

import com.cyvotra.common.exception.error.OrderErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.vo.front.OrderFlowVO;
import com.cyvotra.order.service.OrderFlowQueryService;
import com.cyvotra.order.service.OrderService;
import com.cyvotra.system.domain.LogisticsCompany;
import com.cyvotra.util.SystemContextUtils;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商家查看物流
 */
@RestController
@RequestMapping(value = "/orderflow")
public class OrderFlowController extends BaseStoreController<Order, Integer>{

    @Autowired
    private OrderFlowQueryService orderFlowQueryService;
    @Autowired
    private OrderService orderService;

    /**
     * Runs once after injection and gives the base controller an empty query-parameter list.
     */
    @PostConstruct
    public void init() {
        //不设置查询参数
        String[] queryParams = {};
        super.setQueryParams(queryParams);
    }

    /**
     * 根据订单Id获取物流信息
     * @param orderId
     * @return
     * @throws Exception
     */
    @MoreSerializeField({})
    @RequestMapping(value = "/info" , method = RequestMethod.GET )
    public ResponseInfo getInfo(Integer orderId, HttpServletRequest request) throws Exception {
        Order order = orderService.findById(orderId);
        if (order != null) {
            // Reloads the order by id and throws GlobalException if its store differs from the
            // request's store, so another store's tracking is never returned.
            super.checkStore(orderId, SystemContextUtils.getStore(request).getId());
            OrderFlowVO orderFlowVO = null;
            //查询快递公司和快递单号
            LogisticsCompany deliveryCompany = order.getOrderExt().getDeliveryCompany();
            // A missing carrier leaves expCode null, which sends the request to the default branch
            // below.
            String expCode = deliveryCompany != null ? deliveryCompany.getCode() : null;
            String expNo = order.getOrderExt().getExpressNum();
            //快递公司编码和快递单号都不为空时,才查询物流信息
            if (StringUtils.isNoneBlank(expCode) && StringUtils.isNoneBlank(expNo)){
                orderFlowVO = orderFlowQueryService.getOrderTracesByJson(expCode, expNo);
            }else {
                // Reports success with state "0" rather than an error, so the caller gets a normal
                // response when no tracking data can be looked up.
                orderFlowVO = new OrderFlowVO();
                orderFlowVO.setSuccess(true);
                orderFlowVO.seteBusinessID("EBUSINESS_ID_PLACEHOLDER");
                orderFlowVO.setState("0");
                orderFlowVO.setReason("暂无物流信息");
            }
            return new ResponseInfo(orderFlowVO);
        }else {
            return new ResponseInfo(OrderErrorCodeEnum.ORDER_NOT_FIND.getCode(),
                    OrderErrorCodeEnum.ORDER_NOT_FIND.getDefaultMessage());
        }
    }


}
