/*
 * Provides a read-only list of settlement cycles under /storesettlementcycle, delegating the query
 * to BaseController.getList. Serialization exposes only each cycle's id and its begin and end
 * times.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreSettlementCycle;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @describe 商家结算周期表
 */
@RequestMapping("/storesettlementcycle")
@RestController
public class StoreSettlementCycleController extends BaseController<StoreSettlementCycle, Integer> {

    @MoreSerializeField(@SerializeField(clazz = StoreSettlementCycle.class, includes = {"id", "begintime", "endtime"}))
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public ResponseInfo list(HttpServletRequest request, @PageableDefault(sort = "createTime", direction = Sort.Direction.ASC) Paginable paginable) throws GlobalException {
        // Passes the whole request and the paging object to the inherited getList, so any
        // filtering and ordering are decided there.
        return super.getList(request, paginable, false);
    }

}
