/*
 * Serves read-only access to stored request log entries under /storelog, with a paged listing and
 * a single-entry lookup. init hands two LIKE-style filter names to the base store controller once
 * the bean is built. page passes the base class's common parameters, built from the request, to
 * the log service. The two endpoints differ in which StoreLog fields the serialization filter lets
 * through: summary columns for the list, and session, status, timing and payload fields for the
 * detail.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.StoreLog;
import com.cyvotra.store.service.StoreLogService;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/storelog")
@RestController
public class StoreLogController extends BaseStoreController<StoreLog, Integer> {

    @Autowired
    private StoreLogService storeLogService;

    @PostConstruct
    public void init() {
        // Each name pairs a field with an operator suffix; @PostConstruct sets them once, after
        // injection and before any request reaches page.
        String[] queryParams = { "username_LIKE", "clientIp_LIKE" };
        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField(
    @SerializeField(clazz = StoreLog.class, includes = { "id", "uri", "clientIp", "method", "username", "infosTime" })
    )
    public ResponseInfo page(HttpServletRequest request,
            @PageableDefault(sort = { "createTime" }, direction = Sort.Direction.DESC) Pageable pageable)
            throws GlobalException {
        // The false flag goes straight to getPage; when the request has no sort, @PageableDefault
        // orders entries newest first by createTime.
        return new ResponseInfo(storeLogService.getPage(super.getCommonParams(request), pageable, false));
    }

    @Override
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    @MoreSerializeField(
    @SerializeField(clazz = StoreLog.class, includes = { "sessionId", "httpStatusCode", "timeConsuming", "paramData",
            "returnData" })
    )
    public ResponseInfo get(Integer id) throws GlobalException {
        // Overridden only to attach the detail field filter; the lookup itself is the base class's
        // get.
        return super.get(id);
    }
}
