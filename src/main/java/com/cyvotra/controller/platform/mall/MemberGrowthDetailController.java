/*
 * Serves admin endpoints to page through member growth detail records, filtered by a window on
 * their creation time, and to delete them in batches. BaseController does the filtering, paging
 * and deletion; this class only registers its query parameters at startup and chooses the default
 * sort and the serialized fields.
 */
package com.cyvotra.controller.platform.mall;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberGrowthDetail;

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

@RequestMapping("/membergrowthdetails")
@RestController
public class MemberGrowthDetailController extends BaseController<MemberGrowthDetail, Integer> {

    /**
     * Runs once after Spring injects the bean, so the parameter list is already set on the base
     * class before any request reaches getPage.
     */
    @PostConstruct
    public void init() {
        String[] queryParams = {
                "[startTime,createTime]_GTE_Date",
                "[endTime,createTime]_LTE_Date"
        };
        super.setQueryParams(queryParams);
    }

    /**
     * Sorts by ascending id when the request gives no sort, and serializes each linked Member with
     * only its username.
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField(
            @SerializeField(clazz = Member.class, includes = "username")
    )
    public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
        return super.getPage(request, pageable, false);
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
        return super.deleteBeatch(dels.getIds());
    }
}
