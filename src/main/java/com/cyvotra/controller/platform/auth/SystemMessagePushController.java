/*
 * Manages a single system message push record under /syspush through the generic BaseController,
 * with one read endpoint and one update endpoint.
 */
package com.cyvotra.controller.platform.auth;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.SystemMessagePush;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @Description: 系统消息推送
 */
@RequestMapping("/syspush")
@RestController
public class SystemMessagePushController extends BaseController<SystemMessagePush, Integer> {

    @RequestMapping(value = "/get", method = RequestMethod.GET)
    public ResponseInfo get(HttpServletResponse response) throws GlobalException {
        // The id is fixed at 1, so every request reads that same record and no id parameter is
        // accepted.
        return super.get(1);
    }

    @Override
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(@RequestBody @Valid SystemMessagePush sysPush, BindingResult result) throws GlobalException {
        // The base update's own ResponseInfo is returned to the caller as is.
        return super.update(sysPush, result);
    }
}
