/*
 * Serves admin endpoints for member recharge records: paging, batch deletion, and querying a
 * recharge's payment result. Unlike the sibling controllers, paging registers no base-class query
 * parameters and passes username, status and pay type straight to MemberRechargeService.getPage.
 * queryResult answers from the stored record when it is already at TRADE_STATUS_OFFTRADE, and
 * otherwise asks the service to check the recharge.
 */
package com.cyvotra.controller.platform.mall;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.MemberExceptionEnum;
import com.cyvotra.common.exception.error.OtherErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberAccountDetail;
import com.cyvotra.member.domain.MemberExt;
import com.cyvotra.member.domain.MemberRecharge;
import com.cyvotra.member.domain.dto.MemberConstants;
import com.cyvotra.member.service.MemberRechargeService;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.util.Objects;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/memberrecharge")
public class MemberRechargeController extends BaseController<MemberRecharge, Integer> {

    @Autowired
    private MemberRechargeService service;

    /**
     * Any of username, status and payTypeCode may be missing from the request and arrive as null.
     * With no PageableDefault, Spring's own default page and size apply.
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField({
            @SerializeField(clazz = MemberRecharge.class, includes = {"id", "businessNo", "money", "payTypeCode", "status", "account", "finishTime", "remark",
                    "blankNameExt", "blankName", "memberId", "tradeNo", "member", "accountDetails", "createTime"}),
            @SerializeField(clazz = Member.class, includes = {"username", "memberExt"}),
            @SerializeField(clazz = MemberExt.class, includes = "resourceData"),
            @SerializeField(clazz = MemberAccountDetail.class, includes = {"id", "tradeNo"}),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = "url")
    })
    public ResponseInfo page(String username, Integer status, Integer payTypeCode, Pageable pageable) throws GlobalException {
        return new ResponseInfo(service.getPage(username, status, payTypeCode, pageable));
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto deleteDto) throws GlobalException {
        return super.deleteBeatch(deleteDto.getIds());
    }

    @GetMapping("/queryResult")
    public ResponseInfo queryResult(@RequestParam Integer id) throws Exception {
        MemberRecharge rechargeInfo = service.findById(id);
        // A missing record and a record with no pay type both fall through to ORDER_UN_PAID.
        if (rechargeInfo != null && rechargeInfo.getPayTypeCode() != null) {
            // A record already at TRADE_STATUS_OFFTRADE gets MEMBER_RECHARGE_ALREADY_SUCCESS
            // without a call to checkRechargeResult.
            if (Objects.equals(rechargeInfo.getStatus(), MemberConstants.TRADE_STATUS_OFFTRADE)) {
                return new ResponseInfo(MemberExceptionEnum.MEMBER_RECHARGE_ALREADY_SUCCESS.getCode(), MemberExceptionEnum.MEMBER_RECHARGE_ALREADY_SUCCESS.getDefaultMessage());
            }
            // Reached only for records that have a pay type and are not at that status; the
            // service's code and message are passed through unchanged.
            ThirdPartyResultDTO checkedResult = service.checkRechargeResult(id);
            return new ResponseInfo(checkedResult.getCode(), checkedResult.getMessage());
        }
        return new ResponseInfo(OtherErrorCodeEnum.ORDER_UN_PAID.getCode(), OtherErrorCodeEnum.ORDER_UN_PAID.getDefaultMessage());
    }
}
