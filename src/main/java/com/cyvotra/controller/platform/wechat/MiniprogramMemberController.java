/*
 * Exposes REST endpoints to add, remove and list the members of the mini program tied to the
 * current request. Each handler first resolves the app id from the request through
 * SystemContextUtils.getSmallProgram, then passes it to MiniprogramMemberService. Every service
 * call is therefore scoped by that request-derived app id and not by an app id sent in the body.
 * Results go back wrapped in ResponseInfo.
 */
package com.cyvotra.controller.platform.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.RPCErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.domain.MiniprogramMember;
import com.cyvotra.wechat.service.MiniprogramMemberService;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 小程序体验者controller层
 */
@RequestMapping("/miniprogrammember")
@RestController
public class MiniprogramMemberController extends BaseController<MiniprogramMember, Integer> {

    @Autowired
    private MiniprogramMemberService service;

    @PostConstruct
    public void init() {
        // An empty array is registered, so the base controller gets no named query parameters from
        // this controller.
        String[] queryParams = {};
        super.setQueryParams(queryParams);
    }

    /**
     * 添加体验者
     *
     * @param map     微信号
     * @param request HttpServletRequest
     * @return ResponseInfo
     */
    @PostMapping("/add")
    public ResponseInfo addMember(@RequestBody Map<String, String> map, HttpServletRequest request) throws GlobalException {
        // The app id comes from the request context, not from the body, so a client cannot add a
        // member to another app by naming it.
        String appId = SystemContextUtils.getSmallProgram(request).getAppId();
        //查询微信号是否重复
        if (service.isExist(appId, map.get("wechatId"))) {
            // If the wechatId already exists for this app, the request returns the already-bound
            // error code and its default message, and no member is added.
            return new ResponseInfo(RPCErrorCodeEnum.WECHAT_IS_ALREADY_BOUND_TO_THE_APPLET.getCode(), RPCErrorCodeEnum.WECHAT_IS_ALREADY_BOUND_TO_THE_APPLET.getDefaultMessage());
        }
        // Reached only when isExist returned false. The third argument is passed as null, and the
        // response carries just true.
        service.addMember(appId, map.get("wechatId"), null);
        return new ResponseInfo(true);
    }

    /**
     * 删除体验者
     */
    @PostMapping("/delete")
    public ResponseInfo deleteMember(@RequestBody MiniprogramMember miniprogramMember, HttpServletRequest request) throws GlobalException {
        String appId = SystemContextUtils.getSmallProgram(request).getAppId();
        // The body's appId, if any, is overwritten with the request's app id before deletion, so
        // the service always receives the caller's app.
        miniprogramMember.setAppId(appId);
        service.deleteMember(miniprogramMember);
        return new ResponseInfo(true);
    }

    /**
     * 获取所有体验者
     *
     * @param request HttpServletRequest
     * @return ResponseInfo
     */
    @GetMapping("/findAll")
    @SerializeField(clazz = MiniprogramMember.class, includes = {"id", "wechatId", "createTime"})
    public ResponseInfo findAllMember(HttpServletRequest request) throws GlobalException {
        // Returns every member for this app. The SerializeField annotation limits each serialized
        // member to id, wechatId and createTime.
        String appId = SystemContextUtils.getSmallProgram(request).getAppId();
        return new ResponseInfo(service.getMember(appId));
    }
}
