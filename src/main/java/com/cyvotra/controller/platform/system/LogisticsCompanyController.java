/*
 * Administers the logistics companies under /logisticscompany. Paging and listing come from the
 * inherited getPage and getList, using the query parameter name that init registers once after
 * injection. Get, save, update, sort and batch delete also go to the base controller. Enabling and
 * disabling call LogisticsCompanyService directly and act on one company per request. The page
 * view includes the logo resource, while the list view returns only id, name and code.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.system.domain.LogisticsCompany;
import com.cyvotra.system.service.LogisticsCompanyService;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * 功能：平台物流公司控制器
 *
 */
@RequestMapping("/logisticscompany")
@RestController
public class LogisticsCompanyController extends BaseController<LogisticsCompany, Integer> {

    /**
     * Used only by the enable and disable toggles.
     */
    @Autowired
    private LogisticsCompanyService service;

    /**
     * Runs once after dependency injection, so the query parameter name is set on the base
     * controller before the first request is handled.
     */
    @PostConstruct
    public void init() {
        // cnName_LIKE is the one query parameter name handed to the base controller for this
        // entity.
        String[] queryParams = new String[]{"cnName_LIKE"};
        super.setQueryParams(queryParams);
    }

    /**
     * 公司分页
     *
     * @param request
     * @param pageable
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField(value = {
            @SerializeField(clazz = LogisticsCompany.class, includes = {"id", "cnName", "initialName",
                    "isEnable", "sortNum", "logoImgResourceData", "code"}),
            @SerializeField(clazz = ResourcesSpaceData.class,
                    includes = {"id", "url", "resourceType"}),})
    public ResponseInfo page(HttpServletRequest request,
                             @PageableDefault(sort = "sortNum", direction = Sort.Direction.ASC) Pageable pageable)
            throws GlobalException {
        // Default order is sortNum ascending. The whitelist includes the nested logo resource with
        // its URL and type.
        return super.getPage(request, pageable, false);
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @MoreSerializeField(value = {@SerializeField(clazz = LogisticsCompany.class, includes = {
            "id", "cnName", "code",})})
    public ResponseInfo list(HttpServletRequest request,
                             @PageableDefault(sort = "sortNum", direction = Sort.Direction.ASC) Paginable pageable)
            throws GlobalException {

        // Uses the same default order as page, but goes through getList, and only id, cnName and
        // code are serialized.
        return super.getList(request, pageable, false);
    }

    @Override
    @MoreSerializeField(value = {
            @SerializeField(clazz = LogisticsCompany.class,
                    includes = {"id", "cnName", "enName", "initialName", "isEnable", "url", "summary",
                            "logoImgResourceData", "sortNum", "code", "logoImgId"}),
            @SerializeField(clazz = ResourcesSpaceData.class,
                    includes = {"id", "url", "resourceType"})})
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    public ResponseInfo get(Integer id) throws GlobalException {
        // id is bound from the query string without an annotation, so it is null if absent. This
        // view adds enName, url, summary and logoImgId to the fields shown by page.
        return super.get(id);
    }

    @Override
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public ResponseInfo save(@RequestBody @Valid LogisticsCompany bean, BindingResult result)
            throws GlobalException {
        return super.save(bean, result);
    }

    @Override
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(@RequestBody @Valid LogisticsCompany bean, BindingResult result)
            throws GlobalException {
        return super.update(bean, result);
    }

    @Override
    @RequestMapping(value = "/sort", method = RequestMethod.POST)
    public ResponseInfo sort(@RequestBody @Valid SortDto sorts, BindingResult result)
            throws GlobalException {

        return super.sort(sorts, result);
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {

        return super.deleteBeatch(dels.getIds());
    }

    /**
     * 是否启用
     *
     * @param dels
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/enable", method = RequestMethod.POST)
    public ResponseInfo enable(@RequestBody @Valid DeleteDto dels, BindingResult result)
            throws GlobalException {
        super.validateBindingResult(result);
        // Only the first id in the array is enabled. The array must hold at least one element,
        // otherwise indexing it throws before the service is called.
        this.service.enable(dels.getIds()[0]);
        return new ResponseInfo();
    }

    /**
     * 是否禁用
     *
     * @param dels
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/disable", method = RequestMethod.POST)
    public ResponseInfo disable(@RequestBody @Valid DeleteDto dels, BindingResult result)
            throws GlobalException {
        super.validateBindingResult(result);
        // Same single-id rule as enable: any ids after the first are ignored.
        this.service.disable(dels.getIds()[0]);
        return new ResponseInfo();
    }
}
