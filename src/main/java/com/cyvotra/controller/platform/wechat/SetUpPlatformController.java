/*
 * Serves save, read and update endpoints for the AbstractWeChatOpen configuration record. Writes
 * pass the validated request body to AbstractWeChatOpenService and return the ResponseInfo the
 * service builds, without changing it. Reads treat the configuration as one record: only the first
 * element returned by findAll is sent back.
 */
package com.cyvotra.controller.platform.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.AbstractWeChatOpen;
import com.cyvotra.wechat.service.AbstractWeChatOpenService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/weChatSetUp")
@Controller
public class SetUpPlatformController extends BaseController<AbstractWeChatOpen, Integer> {
    @Autowired
    private AbstractWeChatOpenService abstractWeChatOpenService;

    @PostMapping("/save")
    @ResponseBody
    public ResponseInfo save(HttpServletRequest request,
                             HttpServletResponse response,
                             @RequestBody @Valid AbstractWeChatOpen chatOpen, BindingResult result) throws GlobalException {
        // The service decides the response contents, including any error code. This method adds
        // nothing around the call.
        return abstractWeChatOpenService.saveAbstractWeChatOpen(chatOpen);
    }

    @RequestMapping(value = "/get", method = RequestMethod.GET)
    @ResponseBody
    public ResponseInfo get(HttpServletRequest request, Paginable paginable) throws GlobalException {
        // The Paginable argument is unused. The whole list is loaded and only its first element is
        // kept.
        List<AbstractWeChatOpen> list = abstractWeChatOpenService.findAll();
        AbstractWeChatOpen weChatOpen = null;
        // A null or empty list leaves weChatOpen null, so the response then wraps null rather than
        // an error.
        if (list != null && list.size() > 0) {
            weChatOpen = list.get(0);
        }
        return new ResponseInfo(weChatOpen);
    }

    @PostMapping("/update")
    @ResponseBody
    public ResponseInfo update(HttpServletRequest request,
                               HttpServletResponse response,
                               @RequestBody @Valid AbstractWeChatOpen chatOpen, BindingResult result) throws GlobalException {
        // Like save, this delegates to the service and returns its response object directly.
        return abstractWeChatOpenService.updateAbstractWeChatOpen(chatOpen);
    }
}
