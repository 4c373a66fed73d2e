/*
 * Lets the platform view and purge operation logs under /platformLog. The page goes through the
 * inherited getPage with the username and client IP parameter names registered at startup, and
 * lists the newest logs first. Purging maps a type code to a cutoff date from
 * PlatformLoggerService, collects the ids that listId returns for that cutoff, and then physically
 * deletes them.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.LoggerEntity;
import com.cyvotra.system.service.PlatformLoggerService;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 日志
 *
 */
@RestController
@RequestMapping("/platformLog")
public class PlatformLogController extends BaseController<LoggerEntity, Integer> {
    @Autowired
    private PlatformLoggerService service;

    /**
     * Registered once after injection, so the base paging has both parameter names before any
     * request arrives.
     */
    @PostConstruct
    public void init() {
        String[] queryParams = new String[]{"username_LIKE", "clientIp_LIKE"};
        super.setQueryParams(queryParams);
    }

    /**
     * 分页列表
     *
     * @param request
     * @param pageable
     * @return
     * @throws GlobalException
     */
    @SerializeField(clazz = LoggerEntity.class, excludes = {"createUser", "updateTime",
            "updateUser", "hasDeleted"})
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    public ResponseInfo page(HttpServletRequest request,
                             @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable)
            throws GlobalException {
        // Each entry leaves out the audit fields createUser, updateTime, updateUser and
        // hasDeleted. Sort defaults to createTime descending.
        return super.getPage(request, pageable, false);
    }


    /**
     * 清除日志
     *
     * @param
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/delete", method = RequestMethod.GET)
    public ResponseInfo delete(Integer type, Paginable paginable) throws GlobalException {

        // Each branch passes a different retention constant to getTime, then runs the same id
        // lookup and physical delete. A type matching none of the three constants deletes nothing,
        // and the response is true either way.
        if (type == LoggerEntity.THREEMONTHSTYPE) {
            Date time = service.getTime(LoggerEntity.DELETE_THREEMONTHS);
            Integer[] ids = service.listId(time);
            this.service.physicalDelete(ids);
        } else if (type == LoggerEntity.SIXMONTHSTYPE) {
            Date time = service.getTime(LoggerEntity.DELETE_SIXMONTHS);
            Integer[] ids = service.listId(time);
            this.service.physicalDelete(ids);
        } else if (type == LoggerEntity.ONEYEARTYPE) {
            Date time = service.getTime(LoggerEntity.DELETE_ONEYEAR);
            Integer[] ids = service.listId(time);
            this.service.physicalDelete(ids);
        }
        return new ResponseInfo(true);
    }


}
