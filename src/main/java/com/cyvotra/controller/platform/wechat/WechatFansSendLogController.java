/*
 * Lists and deletes the WeChat fan send-log entries through the inherited BaseController paging
 * and batch delete. Listing is scoped to the account attached to the current request and to one
 * fan's openid. The filter map is set on the controller immediately before getPage reads it.
 */
package com.cyvotra.controller.platform.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.domain.WechatFansSendLog;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/wechatfanssendlog")
@RestController
public class WechatFansSendLogController extends BaseController<WechatFansSendLog,Integer>{

    @PostConstruct
    public void init() {
        // Registers an empty list of query parameter names, so filtering relies on the map built
        // in page.
        String[] queryParams = {};
        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField({ @SerializeField(clazz = WechatFansSendLog.class, excludes = { "updateTime", "updateUser"})})
    public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable,String openid) throws GlobalException{
        // appId is taken from the request's bound WeChat account, so a caller can only page logs
        // of that account. openid is passed straight from the request parameter into the equality
        // filter.
        AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
        String appid= abs.getAppId();
        Map<String, String[]> params=new HashMap<String, String[]>(16);
        params.put("EQ_appId_String", new String[] {appid});
        params.put("EQ_openId_String", new String[] {openid});
        super.setSearchParams(params);
        return super.getPage(request, pageable, false);
    }
    
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException{
        // Removes every id in the validated body in one inherited batch call.
        return super.deleteBeatch(dels.getIds());
    }
}
