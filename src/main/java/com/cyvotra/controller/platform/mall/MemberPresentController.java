/*
 * Serves admin endpoints for MemberPresent requests: paging newest first with member, status and
 * account-type filters, batch deletion, and approval or rejection. pass and reject load the record
 * for the first id in a ChangeStatusDTO and refuse it if it is already at
 * PRESENT_STATUS_COMPLETED. Otherwise they hand the whole DTO to MemberPresentService.changeStatus
 * with PASS or REJECT. Before approving, pass also compares the member account balance with the
 * requested money, and when funds are short it records the failure on the request.
 */
package com.cyvotra.controller.platform.mall;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.MemberExceptionEnum;
import com.cyvotra.common.exception.error.RPCErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.springmvc.MessageResolver;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.member.domain.MemberAccountDetail;
import com.cyvotra.member.domain.MemberExt;
import com.cyvotra.member.domain.MemberPresent;
import com.cyvotra.member.domain.dto.MemberConstants;
import com.cyvotra.member.service.MemberAccountService;
import com.cyvotra.member.service.MemberPresentService;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.product.domain.dto.ChangeStatusDTO;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/memberpresent")
public class MemberPresentController extends BaseController<MemberPresent, Integer> {

    @Autowired
    private MemberPresentService service;
    @Autowired
    private MemberAccountService memAccountService;

    @PostConstruct
    public void init() {
        // Registered once after injection for the base class's paging: a LIKE match on the
        // member's username, and equality on status and on account type code.
        String[] queryParams = {
                "[username,member.username]_LIKE",
                "status_EQ",
                "accountTypeCode_EQ"
        };
        super.setQueryParams(queryParams);
    }

    /**
     * Sorts by descending id when the client gives no sort, so the newest requests come first.
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField({
            // Reduces account details to id, trade number and deleted flag, and the member to its
            // username and resource url.
            @SerializeField(clazz = MemberPresent.class, includes = {"id", "businessNo", "money", "accountTypeCode", "status", "account", "finishTime", "remark",
                    "blankNameExt", "blankName", "memberId", "errorMsg", "tradeNo", "member", "accountDetails", "createTime"}),
            @SerializeField(clazz = Member.class, includes = {"username", "memberExt"}),
            @SerializeField(clazz = MemberExt.class, includes = "resourceData"),
            @SerializeField(clazz = MemberAccountDetail.class, includes = {"id", "tradeNo", "hasDeleted"}),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = "url")
    })
    public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        return super.getPage(request, pageable, false);
    }

    @PostMapping("/delete")
    public ResponseInfo delete(@RequestBody @Valid DeleteDto deleteDto) throws GlobalException {

        return super.deleteBeatch(deleteDto.getIds());
    }

    @PostMapping("/pass")
    public ResponseInfo pass(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result) throws Exception {
        super.validateBindingResult(result);
        // Only the first id is read and checked here, while the whole DTO goes to changeStatus; an
        // empty ids array throws ArrayIndexOutOfBoundsException.
        Integer id = bean.getIds()[0];
        MemberPresent presentInfo = service.findById(id);
        // The account is fetched by the request's member id.
        MemberAccount accountInfo = memAccountService.findById(presentInfo.getMemberId());
        // Checked before the balance, so a completed request is never marked failed by this
        // method.
        if (Objects.equals(presentInfo.getStatus(), MemberConstants.PRESENT_STATUS_COMPLETED)) {
            return new ResponseInfo(MemberExceptionEnum.MEMBER_PRESENT_ALREADY_SUCCESS.getCode(), MemberExceptionEnum.MEMBER_PRESENT_ALREADY_SUCCESS.getDefaultMessage());
        }
        // A compareTo result below zero means the balance is less than the money. With balance 50
        // and money 80 the request is marked failed; 80 against 80 goes on to approval.
        if (accountInfo.getBalance().compareTo(presentInfo.getMoney()) < 0) {
            // The failed status and a localized insufficient-funds remark are saved before the
            // error is returned, so the request keeps that status.
            presentInfo.setStatus(MemberConstants.PRESENT_STATUS_FAIL);
            presentInfo.setRemark(MessageResolver.getMessage(RPCErrorCodeEnum.NOT_SUFFICIENT_FUNDS.getCode()));
            service.update(presentInfo);
            return new ResponseInfo(RPCErrorCodeEnum.NOT_SUFFICIENT_FUNDS.getCode(), RPCErrorCodeEnum.NOT_SUFFICIENT_FUNDS.getDefaultMessage());
        }
        // The response carries the code and message of the service's third-party result instead of
        // a fixed success.
        ThirdPartyResultDTO resultDto = service.changeStatus(bean, MemberConstants.MemberPresentOperation.PASS);
        return new ResponseInfo(resultDto.getCode(), resultDto.getMessage());
    }

    @PostMapping("/reject")
    public ResponseInfo reject(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result) throws Exception {
        super.validateBindingResult(result);
        Integer id = bean.getIds()[0];
        MemberPresent presentInfo = service.findById(id);
        if (Objects.equals(presentInfo.getStatus(), MemberConstants.PRESENT_STATUS_COMPLETED)) {
            return new ResponseInfo(MemberExceptionEnum.MEMBER_PRESENT_ALREADY_SUCCESS.getCode(), MemberExceptionEnum.MEMBER_PRESENT_ALREADY_SUCCESS.getDefaultMessage());
        }
        // The service result is discarded and an empty response is returned.
        service.changeStatus(bean, MemberConstants.MemberPresentOperation.REJECT);
        return new ResponseInfo();
    }
}
