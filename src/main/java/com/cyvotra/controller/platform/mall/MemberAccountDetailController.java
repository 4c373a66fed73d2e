/*
 * Lists and batch-deletes member account detail records under /memberaccountdetails through
 * BaseController. init registers the filters once at startup. The page response limits any nested
 * Member to its username.
 */
package com.cyvotra.controller.platform.mall;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberAccountDetail;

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

@RequestMapping("/memberaccountdetails")
@RestController
public class MemberAccountDetailController extends BaseController<MemberAccountDetail, Integer> {
	
	@PostConstruct
    public void init(){
        // Trade type, state and trade way match exactly, while trade and business numbers match by
        // LIKE. The two bracketed entries both target createTime as Dates, startTime with GTE and
        // endTime with LTE, which gives an inclusive creation-time range.
        String[] queryParams = {
        		"tradeTypeCode_EQ",
                "state_EQ",
                "tradeWayCode_EQ",
                "tradeNo_LIKE",
                "businessNo_LIKE",
                "[startTime,createTime]_GTE_Date",
                "[endTime,createTime]_LTE_Date"
        };
        super.setQueryParams(queryParams);
    }

    /**
     * When the request gives no sort, rows come back by id ascending.
     */
    @RequestMapping(value="/page",method = RequestMethod.GET)
    @MoreSerializeField(@SerializeField(clazz = Member.class, includes = "username"))
    public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
        return super.getPage(request, pageable, false);
    }

    //删除
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
        // Returns the base deleteBeatch result directly.
        return super.deleteBeatch(dels.getIds());
    }

}
