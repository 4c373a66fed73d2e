/*
 * Lets the current store buy and view marketing services. save prices a service order from the
 * PromoteConfig price and the global discount for the chosen term, stores it unpaid under a
 * generated order number, and completes a zero-priced order at once through afterUserPay. list and
 * storeService combine the platform's marketing types with the store's own subscriptions, treating
 * self-run stores as having every service. orderPage pages this store's service orders.
 */
package com.cyvotra.controller.store.promote;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.page.PaginableRequest;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyBeanUtils;
import com.cyvotra.common.util.SnowFlake;
import com.cyvotra.promote.domain.PromoteConfig;
import com.cyvotra.promote.domain.PromoteServiceOrder;
import com.cyvotra.promote.domain.PromoteStore;
import com.cyvotra.promote.domain.dto.PromoteServiceOrderDto;
import com.cyvotra.promote.domain.vo.PromoteStoreVo;
import com.cyvotra.promote.service.PromoteConfigService;
import com.cyvotra.promote.service.PromoteServiceOrderService;
import com.cyvotra.promote.service.PromoteStoreService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.system.domain.GlobalConfig;
import com.cyvotra.system.domain.GlobalConfigAttr;
import com.cyvotra.system.service.GlobalConfigService;
import com.cyvotra.util.SystemContextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 营销服务
 */
@RestController
@RequestMapping("/promote/service")
public class PromoteServiceController extends BaseController<PromoteServiceOrder, Integer> {

    @Autowired
    private PromoteServiceOrderService serviceOrderService;
    @Autowired
    private GlobalConfigService globalConfigService;
    @Autowired
    private PromoteConfigService promoteConfigService;
    @Autowired
    private PromoteStoreService promoteStoreService;

    /**
     * One generator per controller instance, shared by all requests, supplies the order numbers
     * used in save.
     */
    private final SnowFlake snowFlake = new SnowFlake(2);

    /**
     * 添加service order
     */
    @PostMapping("/prepay")
    @SerializeField(clazz = PromoteServiceOrder.class, excludes = "store")
    public ResponseInfo save(@RequestBody @Valid PromoteServiceOrderDto orderDto, BindingResult result, HttpServletRequest request) throws GlobalException {
        validateBindingResult(result);

        // Global config supplies the term discounts read below through its configAttr.
        GlobalConfig config = globalConfigService.get();
        Map<String, String[]> params = new HashMap<>();
        params.put("EQ_promoteType", new String[]{orderDto.getPromoteType().toString()});
        // Picks the config whose promoteType matches the request; its price is used as the
        // one-month base.
        PromoteConfig promoteConfig = promoteConfigService.findOne(params, true);

        GlobalConfigAttr configAttr = config.getConfigAttr();
        Float oneMonthPrice = promoteConfig.getPrice();
        PromoteServiceOrder order = orderDto.createDomain();

        //订单num id
        String orderNum = String.valueOf(snowFlake.nextId());
        order.setOrderNum(orderNum);

        Store store = SystemContextUtils.getStore(request);
        // The buying store comes from the request, replacing whatever the DTO set.
        order.setStore(store);

        Short buyServiceTime = orderDto.getBuyServiceTime();
        Float twoYearDiscount = configAttr.getServiceDiscountMonth24();
        Float oneYearDiscount = configAttr.getServiceDiscountMonth12();
        Float sixMonthDiscount = configAttr.getServiceDiscountMonth6();
        Float threeMonthDiscount = configAttr.getServiceDiscountMonth3();

        // Discounts are in tenths: amount = price × months × discount / 10, e.g. a price of 100
        // with a 12-month discount of 8 gives 100 × 12 × 8 / 10 = 960. A term matching none of the
        // four constants leaves the amount at zero.
        BigDecimal orderAmount = BigDecimal.ZERO;
        if (PromoteServiceOrder.SERVICE_TIME_ONE_YEAR.equals(buyServiceTime)) {
            orderAmount = new BigDecimal((oneMonthPrice * 12 * oneYearDiscount) / 10);
        } else if (PromoteServiceOrder.SERVICE_TIME_THREE_MONTH.equals(buyServiceTime)) {
            orderAmount = new BigDecimal((oneMonthPrice * 3 * threeMonthDiscount) / 10);
        } else if (PromoteServiceOrder.SERVICE_TIME_SIX_MONTH.equals(buyServiceTime)) {
            orderAmount = new BigDecimal((oneMonthPrice * 6 * sixMonthDiscount) / 10);
        } else if (PromoteServiceOrder.SERVICE_TIME_TWO_YEAR.equals(buyServiceTime)) {
            orderAmount = new BigDecimal((oneMonthPrice * 24 * twoYearDiscount) / 10);
        }

        order.setOrderAmount(orderAmount);
        // Every order starts unpaid with balance payment mode before it is saved.
        order.setPayStatus(PromoteServiceOrder.PAY_STATUS_NO);
        order.setOderMode(PromoteServiceOrder.ORDER_MODE_BANLANCE);
        order = service.save(order);

        // Zero or negative amounts need no payment: the returned order is marked paid now, and
        // afterUserPay runs with the order number as both its first and last argument.
        if (orderAmount.compareTo(BigDecimal.ZERO) <= 0) {
            order.setPayTime(Calendar.getInstance().getTime());
            order.setPayStatus(PromoteServiceOrder.PAY_STATUS_HAS_PAID);
            serviceOrderService.afterUserPay(orderNum, Short.parseShort(String.valueOf(4)), "", orderNum);
        }


        return new ResponseInfo(order);
    }


    @RequestMapping("/list")
    public ResponseInfo list(HttpServletRequest request) throws GlobalException {
        // 查询所有开通营销类型
        List<PromoteConfig> configs = promoteConfigService.findAll();
        List<PromoteStoreVo> storeVos = new ArrayList<>();
        PromoteStoreVo vo;
        // 查询商家开通状况
        Map<String, String[]> params = new HashMap<>();
        // Subscriptions are read only for the current store's id.
        Store currStore = SystemContextUtils.getStore(request);
        Integer currStoreId = currStore.getId();
        params.put("EQ_storeId", new String[]{currStoreId.toString()});
        Paginable paginable = new PaginableRequest();
        List<PromoteStore> storeServices = promoteStoreService.getList(params, paginable, false);
        //商家开通状况与全平台相应的营销进行匹配，防止两个列表不匹配
        Date now = Calendar.getInstance().getTime();
        // One entry per platform config, so the result lists every marketing type even when the
        // store never subscribed.
        for (PromoteConfig config : configs) {
            vo = new PromoteStoreVo();
            MyBeanUtils.copyProperties(config, vo);

            //判断buy button是否能点击或是不能点击
            if (currStore.getSelfShop() != null && currStore.getSelfShop()) {
                vo.setHasOpenService(true);
            } else {
                vo.setHasOpenService(false);
            }

            // Only the first subscription with a matching promoteType is used; if its end time is
            // not after now the entry keeps the flag set above, e.g. a store that is not self-run
            // and whose only record ended yesterday shows as not open.
            for (PromoteStore s : storeServices) {
                if (s.getPromoteType().equals(config.getPromoteType())) {
                    if (s.getServiceEndTime().after(now)) {
                        vo.setHasOpenService(true);
                        vo.setServiceEndTime(s.getServiceEndTime());
                    }
                    break;
                }
            }

            storeVos.add(vo);
        }

        return new ResponseInfo(storeVos);
    }

    /**
     * 商家开通的营销
     */
    @RequestMapping("/storeService")
    @SerializeField(clazz = PromoteStore.class, excludes = "store")
    public ResponseInfo getStoreService(HttpServletRequest request) throws GlobalException {
        Paginable paginable = new PaginableRequest();
        Date now = Calendar.getInstance().getTime();
        Store currStore = SystemContextUtils.getStore(request);
        List<PromoteStore> storeServices = new ArrayList<>();
        // Self-run stores get one unsaved PromoteStore per platform config, reusing the config id
        // as its id.
        if (currStore.getSelfShop() != null && currStore.getSelfShop()) {
            List<PromoteConfig> configs = promoteConfigService.findAll();
            for (PromoteConfig config : configs) {
                PromoteStore promoteStore = new PromoteStore();
                promoteStore.setId(config.getId());
                promoteStore.setPromoteType(config.getPromoteType());
                promoteStore.setStore(currStore);
                promoteStore.setStoreId(currStore.getId());
                storeServices.add(promoteStore);
            }
        } else {
            // Other stores get subscriptions from the service, queried with their store id and the
            // current time.
            storeServices = promoteStoreService.getList(null, SystemContextUtils.getStore(request).getId(), now, paginable);
        }

        return new ResponseInfo(storeServices);
    }

    /**
     * 商家订单详情分页
     */
    @RequestMapping("/orderpage")
    @MoreSerializeField({
            @SerializeField(clazz = Store.class, includes = {"id", "storeName"})})
    public ResponseInfo orderPage(
            String storeName,
            Short promoteType,
            String orderNum,
            Date timeBegin,
            Date timeEnd,
            HttpServletRequest request,
            @PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {

        // The store id is taken from the request, not from a parameter, and passed with the
        // optional filters and paging.
        return new ResponseInfo(serviceOrderService.getPage(SystemContextUtils.getStore(request).getId(), storeName, promoteType, orderNum, timeBegin, timeEnd, pageable));
    }
}
