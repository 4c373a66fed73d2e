/*
 * Manages one mail-server configuration record, the one with id 1. Clients can fetch it with a
 * limited field set, update it, and send a test message through EmailUtils using that record's
 * settings.
 */
package com.cyvotra.controller.platform.auth;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.EmailUtils;
import com.cyvotra.system.domain.Email;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 邮箱
 */
@RestController
@RequestMapping("/email")
public class EmailController extends BaseController<Email, Integer> {


    @Override
    @PostMapping("/update")
    public ResponseInfo update(@RequestBody @Valid Email email, BindingResult result)throws GlobalException {
        // Delegates straight to the base-class update, which receives the BindingResult.
        return super.update(email, result);
    }

    @GetMapping("/get")
    @SerializeField(clazz = Email.class,includes = {"id","smtpService","smtpPort","emailName","isSsl"})
    public ResponseInfo get(HttpServletResponse response)throws GlobalException {
        // The id is fixed at 1, so this endpoint takes no id and returns only the listed
        // connection fields.
        return super.get(1);
    }


    @GetMapping("/sendTestEmail")
    public ResponseInfo sendTestEmail(HttpServletResponse response,String toAddress)throws GlobalException {
        // Loads record 1 through the inherited service and sends a fixed test subject and body to
        // toAddress, using the record's HtmlEmail and SSL flag. The send result is wrapped in the
        // response.
        Email email = service.get(1);
        return new ResponseInfo(EmailUtils.sendEmail(email.getHtmlEmail(),toAddress,"这是测试邮件标题","这是测试邮件内容",email.getIsSsl()));
    }
}
