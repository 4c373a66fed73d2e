/*
 * Exposes endpoints under /miniprogrammember that bind WeChat accounts to the mini program of the
 * current request, unbind them and list them. Each endpoint takes the app id from
 * SystemContextUtils.getSmallProgram on the request, not from the client, and hands the work to
 * MiniprogramMemberService.
 */
package com.cyvotra.controller.store.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.RPCErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.domain.MiniprogramMember;
import com.cyvotra.wechat.service.MiniprogramMemberService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/miniprogrammember")
@RestController
public class MiniprogramMemberController extends BaseController<MiniprogramMember, Integer> {

    @Autowired
    private MiniprogramMemberService service;

    @PostMapping("/add")
    public ResponseInfo addMember(@RequestBody Map<String, String> map, HttpServletRequest request) throws GlobalException {
        String appId = SystemContextUtils.getSmallProgram(request).getAppId();
        Integer storeId = SystemContextUtils.getStore(request).getId();
        // If isExist finds this wechatId already bound to the app id, binding is refused with the
        // code and default message of WECHAT_IS_ALREADY_BOUND_TO_THE_APPLET. Otherwise the member
        // is added with the current store id and true is returned.
        if (service.isExist(appId, map.get("wechatId"))) {
            return new ResponseInfo(RPCErrorCodeEnum.WECHAT_IS_ALREADY_BOUND_TO_THE_APPLET.getCode(), RPCErrorCodeEnum.WECHAT_IS_ALREADY_BOUND_TO_THE_APPLET.getDefaultMessage());
        }
        service.addMember(appId, map.get("wechatId"), storeId);
        return new ResponseInfo(true);
    }

    @PostMapping("/delete")
    public ResponseInfo deleteMember(@RequestBody MiniprogramMember miniprogramMember, HttpServletRequest request) throws GlobalException {
        String appId = SystemContextUtils.getSmallProgram(request).getAppId();
        // Any app id sent in the body is overwritten, so deleteMember acts on the mini program of
        // the current request.
        miniprogramMember.setAppId(appId);
        service.deleteMember(miniprogramMember);
        return new ResponseInfo(true);
    }

    /**
     * Lists the members of the current app id, serializing only id, wechatId and createTime.
     */
    @GetMapping("/findAll")
    @SerializeField(clazz = MiniprogramMember.class, includes = {"id", "wechatId", "createTime"})
    public ResponseInfo findAllMember(HttpServletRequest request) throws GlobalException {
        String appId = SystemContextUtils.getSmallProgram(request).getAppId();
        return new ResponseInfo(service.getMember(appId));
    }

}
