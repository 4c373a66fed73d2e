/*
 * Serves admin REST endpoints under /messageTpl for message templates and their detail rows.
 * Paging and fetching use the generic BaseController, while writes go through MessageTplService. A
 * template's mesCode must be unique: save and checkMesCode both look it up with findByMesCode and
 * answer with the TEMPLATE_UNIQUE code and message when a record already holds it. Page and get
 * responses are filtered to set field lists. The get response shows each detail row without its
 * messageTpl back-reference and audit fields.
 */
package com.cyvotra.controller.platform.auth;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.OtherErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.MessageTpl;
import com.cyvotra.system.domain.MessageTplDetails;
import com.cyvotra.system.service.MessageTplService;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @Description: 消息模版
 */
@RestController
@RequestMapping("/messageTpl")
public class MessageTplController extends BaseController<MessageTpl, Integer> {

    @Autowired
    private MessageTplService messageTplService;

    @PostConstruct
    public void init() {
        // Following the suffixes, mesType is matched exactly as an Integer and mesCode exactly as
        // a string.
        String[] queryParams = {"mesType_EQ_Integer","mesCode_EQ"};
        super.setQueryParams(queryParams);
    }

    @GetMapping("/page")
    @MoreSerializeField({
        @SerializeField(clazz = MessageTpl.class, includes = {"id", "mesTitle", "mesCode", "details", "remark"}),
        @SerializeField(clazz = MessageTplDetails.class, includes = {"id","mesType","isOpen"})
    })
    public ResponseInfo page(HttpServletRequest request, HttpServletResponse response, @PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        return super.getPage(request, pageable, false);
    }

    @Override
    @GetMapping("/get")
    @MoreSerializeField({
        @SerializeField(clazz = MessageTpl.class, includes = {"id", "mesTitle", "mesCode", "remark", "details"}),
        @SerializeField(clazz = MessageTplDetails.class, excludes = {"messageTpl", "createTime", "createUser", "updateTime", "updateUser"})
    })
    public ResponseInfo get(Integer id) throws GlobalException {
        return super.get(id);
    }

    @PostMapping("/save")
    public ResponseInfo save(HttpServletRequest request, HttpServletResponse response, @RequestBody @Valid MessageTpl bean, BindingResult result) throws GlobalException {
        // The lookup runs before saving, so a duplicate code returns the error response without
        // saveMessageTpl ever being called.
        if (messageTplService.findByMesCode(bean.getMesCode()) != null) {
            return new ResponseInfo(OtherErrorCodeEnum.TEMPLATE_UNIQUE.getCode(),
            		OtherErrorCodeEnum.TEMPLATE_UNIQUE.getDefaultMessage());
        }
        return messageTplService.saveMessageTpl(bean);
    }

    @PostMapping("/update")
    public ResponseInfo update(@RequestBody @Valid MessageTpl bean) throws GlobalException {
        // This path has no mesCode uniqueness check and declares no BindingResult. A body failing
        // @Valid therefore makes Spring throw before the method runs, instead of handing the
        // errors in.
        messageTplService.updateMessageTpl(bean);
        return new ResponseInfo();
    }

    @GetMapping("/updateIsOpen")
    public ResponseInfo updateIsOpen(boolean isOpen, Integer id) throws GlobalException {
        // Both values come from query parameters. A missing isOpen binds as false because the
        // parameter is a primitive boolean.
        return messageTplService.updateIsOpen(isOpen, id);
    }

    @PostMapping("/checkMesCode")
    public ResponseInfo checkMesCode(@RequestBody Map<String,Object> object) throws GlobalException {
        // A body without mesCode throws NullPointerException on toString. A code that no template
        // holds returns ResponseInfo(true).
        if (messageTplService.findByMesCode(object.get("mesCode").toString()) != null) {
            return new ResponseInfo(OtherErrorCodeEnum.TEMPLATE_UNIQUE.getCode(),
            		OtherErrorCodeEnum.TEMPLATE_UNIQUE.getDefaultMessage());
        }
        return new ResponseInfo (true);
    }

    /**
     * Replaces the autowired service, which lets the controller be wired by hand.
     */
    public void setMessageTplService(MessageTplService messageTplService) {
        this.messageTplService = messageTplService;
    }
}
