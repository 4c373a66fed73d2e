/*
 * Maintains home-page navigation entries under /indexnavi; each entry is tied to a client type, a
 * product category and a logo resource. IndexNaviService answers the page query, filtered by
 * client type. Get, save, sort and batch delete are passed to the inherited base controller.
 * Update is the one write routed to the service's updateInfo, and delete takes its ids from a
 * DeleteDto.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.system.domain.IndexNavi;
import com.cyvotra.system.service.IndexNaviService;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * 功能：首页导航控制器
 *
 */
@RequestMapping("/indexnavi")
@RestController
public class IndexNaviController extends BaseController<IndexNavi, Integer> {
    /**
     * Used for the client-type page query and for updates.
     */
    @Autowired
    private IndexNaviService service;

    /**
     * Page and get declare the same whitelists, so a listed entry and a single entry expose
     * identical fields. These include the category tree data (parent, nodeIds, isChild, deep) and
     * the logo URL.
     */
    @GetMapping("/page")
    @MoreSerializeField(value = {
            @SerializeField(clazz = IndexNavi.class, includes = {"id", "clientType", "proCategoryId",
                    "alias", "logoResId", "logoResource", "productCategory", "sortNum",}),
            @SerializeField(clazz = ProductCategory.class, includes = {"id", "cateName", "parent",
                    "nodeIds", "isChild", "deep"}),
            @SerializeField(clazz = ResourcesSpaceData.class,
                    includes = {"id", "resourceType", "url",})})
    public ResponseInfo page(HttpServletRequest request,
                             @PageableDefault(sort = "sortNum", direction = Sort.Direction.ASC) Pageable pageable,
                             @RequestParam String clientType) throws GlobalException {

        // clientType is a required request parameter, so Spring rejects a request without it
        // before this line runs. The service applies it together with the paging, which defaults
        // to sortNum ascending.
        return new ResponseInfo(this.service.getPage(clientType, pageable));
    }

    @Override
    @GetMapping("/get")
    @MoreSerializeField(value = {
            @SerializeField(clazz = IndexNavi.class, includes = {"id", "clientType", "proCategoryId",
                    "alias", "logoResId", "logoResource", "productCategory", "sortNum",}),
            @SerializeField(clazz = ProductCategory.class, includes = {"id", "cateName", "parent",
                    "nodeIds", "isChild", "deep"}),
            @SerializeField(clazz = ResourcesSpaceData.class,
                    includes = {"id", "resourceType", "url",})})
    public ResponseInfo get(Integer id) throws GlobalException {

        // id has no annotation, so Spring binds it from the id query parameter and leaves it null
        // when that parameter is absent.
        return super.get(id);
    }

    @Override
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public ResponseInfo save(@RequestBody @Valid IndexNavi bean, BindingResult result)
            throws GlobalException {

        return super.save(bean, result);
    }

    @Override
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(@RequestBody @Valid IndexNavi bean, BindingResult result)
            throws GlobalException {
        super.validateBindingResult(result);
        // Unlike save, the change goes through the service's updateInfo, not the inherited update.
        this.service.updateInfo(bean);
        return new ResponseInfo();
    }

    @Override
    @RequestMapping(value = "/sort", method = RequestMethod.POST)
    public ResponseInfo sort(@RequestBody @Valid SortDto sorts, BindingResult result)
            throws GlobalException {

        return super.sort(sorts, result);
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {

        // There is no BindingResult parameter, so a DeleteDto that fails validation makes Spring
        // throw instead of reaching this call.
        return super.deleteBeatch(dels.getIds());
    }
}
