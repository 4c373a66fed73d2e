/*
 * Serves admin endpoints for members' invoice records: paging with member filters, reading one
 * record, creating, updating, hard deletion, and a per-member check. Save and update each validate
 * the bound body and then call ckInvoice, which refuses a member who already has a record other
 * than the one being edited. Each then copies the member's username onto the record before storing
 * it. checkMemberRequired exposes the same check, so a form can test a member before submitting.
 */
package com.cyvotra.controller.platform.mall;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberExt;
import com.cyvotra.member.domain.MemberInvoiceQualified;
import com.cyvotra.member.service.MemberInvoiceQualifiedService;
import com.cyvotra.member.service.MemberService;
import com.cyvotra.resource.domain.ResourcesSpaceData;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/memberinvoicequalified")
@RestController
public class MemberInvoiceQualifiedController extends BaseController<MemberInvoiceQualified, Integer> {

    @Autowired
    private MemberService memberService;
    @Autowired
    private MemberInvoiceQualifiedService service;

    /**
     * Registered once after injection, before any request, so the base class can use these
     * member-based filters when paging.
     */
    @PostConstruct
    public void init() {
        String[] queryParams = {
                "[username,member.username]_LIKE",
                "[email,member.email]_EQ",
                "[phone,member.phone]_EQ"
        };
        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField({
            // Walks from member to memberExt to resource data, so each row carries only the
            // member's username and its resource url next to the listed record fields.
            @SerializeField(clazz = MemberInvoiceQualified.class, includes = {"id", "companyName", "taxNumber", "address", "phoneNumber", "status", "detail", "username", "member"}),
            @SerializeField(clazz = Member.class, includes = {"username", "memberExt"}),
            @SerializeField(clazz = MemberExt.class, includes = "resourceData"),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = "url")
    })
    public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
        return super.getPage(request, pageable, false);
    }

    @Override
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    @MoreSerializeField({
            @SerializeField(clazz = Member.class, includes = {"id", "username"})
    })
    public ResponseInfo get(Integer id) throws GlobalException {
        return super.get(id);
    }

    @Override
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public ResponseInfo save(@RequestBody @Valid MemberInvoiceQualified invoice, BindingResult result) throws GlobalException {

        // Binding errors are raised here, before the duplicate check reads the store.
        super.validateBindingResult(result);
        Integer memberId = invoice.getMemberId();
        // A null invoice id means a new record, so any existing record for this member fails the
        // check.
        Boolean member_result = ckInvoice(memberId, null);
        if (!member_result) {
            return new ResponseInfo(UserErrorCodeEnum.INVOICE_ALREADY_REGISTERED.getCode(), UserErrorCodeEnum.INVOICE_ALREADY_REGISTERED.getDefaultMessage());
        }
        Member member = memberService.findById(memberId);
        // The stored username comes from the Member looked up by id, not from the request body.
        invoice.setUsername(member.getUsername());
        return super.save(invoice, result);
    }


    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(HttpServletRequest request, @RequestBody @Valid DeleteDto dels) throws GlobalException {
        // Calls physicalDelete, unlike the other controllers in this package, which use
        // deleteBeatch.
        return super.physicalDelete(dels.getIds());
    }

    @RequestMapping(value = "/checkMemberRequired", method = RequestMethod.GET)
    public ResponseInfo checkMemberRequired(@RequestParam Integer memberId, @RequestParam(name = "id", required = false) Integer id) throws GlobalException {
        // True means the member may hold the record with the given id, or a new record when id is
        // omitted.
        Boolean result = ckInvoice(memberId, id);
        return new ResponseInfo(result);
    }

    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(HttpServletRequest request, @RequestBody @Valid MemberInvoiceQualified invoiceQualified, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        Integer memberId = invoiceQualified.getMemberId();
        // Passing the record's own id lets a member keep their existing record while editing it.
        Boolean member_result = ckInvoice(memberId, invoiceQualified.getId());
        if (!member_result) {
            return new ResponseInfo(UserErrorCodeEnum.INVOICE_ALREADY_REGISTERED.getCode(), UserErrorCodeEnum.INVOICE_ALREADY_REGISTERED.getDefaultMessage());
        }
        Member member = memberService.findById(memberId);
        invoiceQualified.setUsername(member.getUsername());
        // Stores through the service's updateInfo rather than the base save, and answers with an
        // empty response.
        service.updateInfo(invoiceQualified);
        return new ResponseInfo();
    }

    @RequestMapping(value = "/check", method = RequestMethod.POST)
    public ResponseInfo check() throws GlobalException {
        // Does no work and returns a fixed message.
        return new ResponseInfo("该功能暂未开放");
    }

    /**
     * 校验用户是否已经存在纳税人信息
     */
    private Boolean ckInvoice(Integer memberId, Integer invoiceId) throws GlobalException {
        // Looks up the member's existing record once, then decides by whether an invoice id was
        // given. With no id, any existing record gives false. With an id, the result is false only
        // when the member has a record and the record being edited belongs to another member. For
        // example, member 7 owns record 3: editing record 3 for member 7 passes, while moving
        // record 5 of member 9 to member 7 fails.
        MemberInvoiceQualified memberInvoice = service.findByMemberId(memberId);
        if (invoiceId == null) {
            if (memberInvoice != null) {
                return false;
            }
        } else {
            MemberInvoiceQualified invoice = service.findById(invoiceId);
            if (memberInvoice != null && !memberId.equals(invoice.getMemberId())) {
                return false;
            }
        }
        return true;
    }
}
