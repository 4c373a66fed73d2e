/*
 * Edits and reads the single SMS provider account record under /sms, both through the inherited
 * base controller; no service is injected here.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Sms;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * 功能：短信管理
 *
 */

@RestController
@RequestMapping("/sms")
public class SmsController extends BaseController<Sms, Integer> {

    /**
     * 修改短信信息
     *
     * @param sms
     * @param result
     * @return
     * @throws GlobalException
     */
    @Override
    @PostMapping("/update")
    public ResponseInfo update(@RequestBody @Valid Sms sms, BindingResult result) throws GlobalException {
        // Validation and persistence are both left to the inherited update.
        return super.update(sms, result);
    }

    /**
     * 获取短信账号信息（id为1的记录）
     *
     * @param response
     * @return
     * @throws GlobalException
     */
    @SerializeField(clazz = Sms.class, includes = {"id", "accessKey",
            "accesskeySecret", "isEnable", "serviceProvider", "smsSign"})
    @GetMapping("/get")
    public ResponseInfo get(HttpServletResponse response) throws GlobalException {
        // The id is fixed at 1, so this always returns that one record. Only the listed account,
        // sign and provider fields are serialized.
        return super.get(1);
    }


}
