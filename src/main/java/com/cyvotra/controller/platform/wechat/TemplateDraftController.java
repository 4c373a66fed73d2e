/*
 * Manages mini program code templates held as MiniprogramCode rows, which are told apart by a
 * codeType value. The two sync endpoints and the add, delete and update endpoints delegate to
 * MiniprogramCodeService with the request. The two paging endpoints reuse BaseController.getPage
 * after setting an equality filter on codeType: 1 for pageDraft and 2 for pageTemplate. Add,
 * delete and update read an integer id from a JSON body and pass it on.
 */
package com.cyvotra.controller.platform.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.MiniprogramCode;
import com.cyvotra.wechat.service.MiniprogramCodeService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/templateDraft")
@Controller
public class TemplateDraftController extends BaseController<MiniprogramCode, Integer> {
    @Autowired
    private MiniprogramCodeService miniprogramCodeService;


    /**
     * 同步草稿箱中的模板
     */
    @RequestMapping(value = "/synchronousDraft", method = RequestMethod.GET)
    @ResponseBody
    public ResponseInfo synchronousDraft(HttpServletRequest request) throws GlobalException {
        // The service builds the response, so this endpoint returns whatever result or error code
        // it produces.
        return miniprogramCodeService.synchronousDraft(request);
    }

    /**
     * 同步可用模板
     */
    @RequestMapping(value = "/synchronousTemplate", method = RequestMethod.GET)
    @ResponseBody
    public ResponseInfo synchronousTemplate(HttpServletRequest request) throws GlobalException {
        return miniprogramCodeService.synchronousTemplate(request);
    }

    /**
     * 获取草稿箱里面的模板
     */
    @RequestMapping(value = "/pageDraft", method = RequestMethod.GET)
    @ResponseBody
    @MoreSerializeField(@SerializeField(clazz = MiniprogramCode.class, excludes = {"updateTime", "updateUser", "createTime", "createUser"}))
    public ResponseInfo pageDraft(HttpServletRequest request,
                                  @PageableDefault(sort = "id", direction = Sort.Direction.ASC)
                                          Pageable pageable) throws GlobalException {
        // The key encodes an equality test on codeType as an Integer with the value 1. The filter
        // is set on the base controller before getPage runs, because getPage receives no filter
        // argument. By default the results are sorted by id ascending.
        Map<String, String[]> map = new HashMap<>();
        map.put("EQ_codeType_Integer", new String[]{"1"});
        super.setSearchParams(map);
        // The serialization annotation drops the update and create audit fields from each item in
        // the page.
        return super.getPage(request, pageable, false);
    }

    /**
     * 获取所有的可用模板
     */
    @RequestMapping(value = "/pageTemplate", method = RequestMethod.GET)
    @ResponseBody
    @MoreSerializeField(@SerializeField(clazz = MiniprogramCode.class, excludes = {"updateTime", "updateUser", "createTime", "createUser"}))
    public ResponseInfo pageTemplate(HttpServletRequest request,
                                     @PageableDefault(sort = "isNew", direction = Sort.Direction.DESC)
                                             Pageable pageable) throws GlobalException {
        // Same flow as pageDraft, except that it filters codeType 2 and by default sorts by isNew
        // descending, so entries flagged new come first.
        Map<String, String[]> map = new HashMap<>();
        map.put("EQ_codeType_Integer", new String[]{"2"});
        super.setSearchParams(map);
        return super.getPage(request, pageable, false);
    }

    /**
     * 增加模板
     */
    @RequestMapping(value = "/addTemplate", method = RequestMethod.POST)
    @ResponseBody
    public ResponseInfo addTemplate(HttpServletRequest request, @RequestBody Map<String, Integer> map) throws GlobalException {
        // If the body has no id key, map.get returns null, and that null is passed to the service
        // unchanged.
        return miniprogramCodeService.addTemplate(request, map.get("id"));
    }

    /**
     * 删除模板
     */
    @RequestMapping(value = "/deleteTemplate", method = RequestMethod.POST)
    @ResponseBody
    public ResponseInfo deleteTemplate(HttpServletRequest request, @RequestBody Map<String, Integer> map) throws GlobalException {
        // The id is taken from the JSON body's id entry. Handling a missing or unknown id is left
        // to the service.
        return miniprogramCodeService.deleteTemplate(request, map.get("id"));
    }

    /**
     * 更新模板
     */
    @RequestMapping(value = "/updateTemplate", method = RequestMethod.POST)
    @ResponseBody
    public ResponseInfo updateTemplate(HttpServletRequest request, @RequestBody Map<String, Integer> map) throws GlobalException {
        // Same id handling as addTemplate and deleteTemplate, with the service's response returned
        // directly.
        return miniprogramCodeService.updateTemplate(request, map.get("id"));
    }
}
