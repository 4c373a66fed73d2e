/*
 * Exposes two read-only listings of purchased promotion services under /promoteService. page uses
 * the base controller's generic query over PromoteStore, with a promoteType filter registered at
 * startup. It shows only each store's id and name, plus the service end time and type. orderPage
 * instead hands its explicit filters to PromoteServiceOrderService and defaults to id-descending
 * order.
 */
package com.cyvotra.controller.platform.promote;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.promote.domain.PromoteStore;
import com.cyvotra.promote.service.PromoteServiceOrderService;
import com.cyvotra.store.domain.Store;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/promoteService")
public class PromoteServiceController extends BaseController<PromoteStore, Integer> {

    /**
     * Used only by orderPage; page goes through the base service.
     */
    @Autowired
    private PromoteServiceOrderService serviceOrderService;

    @PostConstruct
    public void init() {
        // promoteType_EQ is the only query parameter name given to the base controller, and it is
        // set once after injection.
        String[] queryParams = {"promoteType_EQ"};
        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page")
    @MoreSerializeField({
            @SerializeField(clazz = Store.class, includes = {"id", "storeName"}),
            @SerializeField(clazz = PromoteStore.class, includes = {"serviceEndTime", "store", "promoteType"})
    })
    public ResponseInfo page(HttpServletRequest req, Pageable pageable) throws GlobalException {
        // true is handed to the base getPage, whereas PromoteProductStatisticController passes
        // false.
        return super.getPage(req, pageable, true);

    }

    /**
     * 查询已购物商品活动
     *
     * @param storeName   storeName
     * @param promoteType promoteType
     * @return resp
     */

    @RequestMapping("/orderpage")
    @MoreSerializeField(@SerializeField(clazz = Store.class, includes = {"id", "storeName"}))
    public ResponseInfo orderPage(String storeName,
                                  Short promoteType,
                                  String orderNum,
                                  Date timeBegin,
                                  Date timeEnd,
                                  HttpServletRequest req,
                                  @PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        // The first argument is always null; store name, type, order number, time range and paging
        // pass through from the request.
        return new ResponseInfo(this.serviceOrderService.getPage(null, storeName, promoteType, orderNum, timeBegin, timeEnd, pageable));
    }
}
