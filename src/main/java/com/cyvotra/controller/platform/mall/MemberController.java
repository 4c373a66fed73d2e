/*
 * Handles admin management of members under /member: paged search, detail view, create, update,
 * batch delete, enable and disable, and Excel export. Before calling MemberService, create and
 * update run uniqueness checks for username, email and phone through the private ckUsername,
 * ckEmail and ckPhone helpers. The first clash found returns the matching *_ALREADY_EXIST error
 * instead of saving. The check endpoints return those same helpers' boolean. Paging goes straight
 * to MemberService with explicit filter arguments rather than through the base getPage, while get
 * and delete use BaseController.
 */
package com.cyvotra.controller.platform.mall;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.util.ResponseUtils;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.member.domain.MemberExt;
import com.cyvotra.member.domain.MemberLevel;
import com.cyvotra.member.domain.MemberThird;
import com.cyvotra.member.domain.dto.MemberDto;
import com.cyvotra.member.service.MemberService;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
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

/**
 * 会员-控制器
 *
 */
@RequestMapping("/member")
@RestController
public class MemberController extends BaseController<Member, Integer> {
	
	@Autowired
	private MemberService service;

    /**
     * 查询会员分页
     * @param username
     * @param email
     * @param phone
     * @param enabled
     * @param level
     * @param startTime
     * @param endTime
     * @param isOpenStore
     * @param pageable
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField({
            @SerializeField(clazz = Member.class, includes = {"id", "username", "email", "phone", "lastLoginIp", "lastLoginTime", "enabled", "createTime", "memberAccount", "memberExt", "memberLevel"}),
            @SerializeField(clazz = MemberExt.class, includes = {"resourceData"}),
            @SerializeField(clazz = MemberAccount.class, includes = {"balance", "score", "exp"}),
            @SerializeField(clazz = MemberLevel.class, includes = {"levelName"}),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = {"url"})
    })
    public ResponseInfo page(String username, String email, String phone, Boolean enabled, Integer level, Date startTime, Date endTime, Boolean isOpenStore, @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        // Every filter argument is optional and may arrive null, and the service receives each one
        // as given. Without a sort in the request, the page is ordered by createTime, newest
        // first.
        return new ResponseInfo(service.getPage(username, email, phone, enabled, level, startTime, endTime, isOpenStore, pageable));
    }

	/**
	 * 查看会员
	 * @param id
	 * @return
	 * @throws GlobalException
	 */
    @Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
    @MoreSerializeField({
            // The detail view adds nickname and the memberThirds list, and keeps the resource's id
            // and type as well as its url.
            @SerializeField(clazz = Member.class, includes = {"id", "username", "nickname", "email", "phone", "enabled", "memberAccount", "memberExt", "memberLevel", "memberThirds"}),
            @SerializeField(clazz = MemberExt.class, includes = {"id", "username", "gender", "birthday", "resourceData"}),
            @SerializeField(clazz = MemberAccount.class, includes = {"balance", "score", "exp"}),
            @SerializeField(clazz = MemberLevel.class, includes = {"levelName"}),
			@SerializeField(clazz = MemberThird.class, includes = {"id", "thirdId", "thirdUsername", "username", "thirdTypeCode", "memberId", "appId"}),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "url", "resourceType"})
    })
	public ResponseInfo get(Integer id) throws GlobalException {
		return super.get(id);
	}

    /**
     * 后台新增用户
     * @param memberDto
     * @param result
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public ResponseInfo save(@RequestBody @Valid MemberDto memberDto, BindingResult result) throws Exception {
        // Binding errors from @Valid are passed to validateBindingResult before any uniqueness
        // lookup runs.
        validateBindingResult(result);
        //校验用户名唯一性
        Boolean username_result = ckUsername(memberDto.getUsername(), null);
        // A null id tells the helper this is a new member, so any existing holder of the username
        // counts as a clash.
        if (!username_result) {
            return new ResponseInfo(UserErrorCodeEnum.USERNAME_ALREADY_EXIST.getCode(),
            		UserErrorCodeEnum.USERNAME_ALREADY_EXIST.getDefaultMessage());
        }
        //校验邮箱唯一性
        Boolean email_result = ckEmail(memberDto.getEmail(), null);
        if (!email_result) {
            return new ResponseInfo(UserErrorCodeEnum.EMAIL_ALREADY_EXIST.getCode(),
            		UserErrorCodeEnum.EMAIL_ALREADY_EXIST.getDefaultMessage());
        }
        //校验手机号码唯一性
        if (StringUtils.isNotBlank(memberDto.getPhone())) {
            // Phone is optional: a blank or null phone skips this check, while username and email
            // are always checked.
            Boolean phone_result = ckPhone(memberDto.getPhone(), null);
            if (!phone_result) {
                return new ResponseInfo(UserErrorCodeEnum.PHONE_ALREADY_EXIST.getCode(),
                        UserErrorCodeEnum.PHONE_ALREADY_EXIST.getDefaultMessage());
            }
        }
        // Reached only when every check passes. The checks run in the order username, email, phone
        // and stop at the first clash.
        service.saveUser(memberDto);
        return new ResponseInfo();
    }

    /**
     * 后台修改用户
     * @param memberDto
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(@RequestBody MemberDto memberDto) throws Exception {
        //邮箱唯一性
        Boolean email_result = ckEmail(memberDto.getEmail(), memberDto.getId());
        // Update checks email and phone only, passing the member's own id so its current values do
        // not count as clashes. No username check runs and no BindingResult is declared.
        if (!email_result) {
            return new ResponseInfo(UserErrorCodeEnum.EMAIL_ALREADY_EXIST.getCode(),
            		UserErrorCodeEnum.EMAIL_ALREADY_EXIST.getDefaultMessage());
        }
        if (StringUtils.isNotBlank(memberDto.getPhone())) {
            //校验手机号码唯一性
            Boolean phone_result = ckPhone(memberDto.getPhone(), memberDto.getId());
            if (!phone_result) {
                return new ResponseInfo(UserErrorCodeEnum.PHONE_ALREADY_EXIST.getCode(),
                        UserErrorCodeEnum.PHONE_ALREADY_EXIST.getDefaultMessage());
            }
        }
        service.updateUser(memberDto);
        return new ResponseInfo();
	}

    /**
     * 批量删除
     * @param dels
     * @param result
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value="/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
        // Binding errors are checked before the ids are read from the body.
        validateBindingResult(result);
        return super.deleteBeatch(dels.getIds());
    }

    /**
     * 校验用户名是否重复
     * @param username
     * @param id
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/checkUsername", method = RequestMethod.GET)
    public ResponseInfo checkUserName(@RequestParam String username, @RequestParam(name = "id", required = false) Integer id) throws GlobalException {
        // The result is true when the username is free, either for the member given by id or, when
        // id is omitted, for a new member.
        Boolean result = ckUsername(username, id);
        return new ResponseInfo(result);
    }

    /**
     * 校验手机号码唯一性
     * @param phone
     * @param id
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/checkPhone", method = RequestMethod.GET)
    public ResponseInfo checkPhone(@RequestParam String phone, @RequestParam(name = "id", required = false) Integer id) throws GlobalException{
        // Applies the same rule as checkUsername to phone.
        Boolean result = ckPhone(phone, id);
        return new ResponseInfo(result);
    }

    /**
     * 校验邮箱唯一性
     * @param email
     * @param id
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/checkEmail", method = RequestMethod.GET)
    public ResponseInfo checkEmail(@RequestParam String email, @RequestParam(name = "id", required = false) Integer id) throws GlobalException{
        // Applies the same rule as checkUsername to email.
        Boolean result = ckEmail(email, id);
        return new ResponseInfo(result);
    }

    /**
     * 会员启用
     * @param dels
     * @param result
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/memberEnable", method = RequestMethod.POST)
    public ResponseInfo enableMember(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
        // Here the DeleteDto only carries the id list to enableUser; nothing is deleted.
        validateBindingResult(result);
        service.enableUser(dels.getIds());
        return new ResponseInfo();
    }

    /**
     * 会员停用
     * @param dels
     * @param result
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/memberDisable", method = RequestMethod.POST)
    public ResponseInfo disableMember(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
        // Mirrors memberEnable, passing the same kind of id list to disableUser.
        validateBindingResult(result);
        service.disableUser(dels.getIds());
        return new ResponseInfo();
    }

    /**
     * 会员信息导出
     * @param request
     * @param response
     */
    @RequestMapping(value = "/export", method = RequestMethod.GET)
    public void exportExcel(HttpServletRequest request, HttpServletResponse response) throws GlobalException, IOException {
        // The base getCommonParams reads the filters from the request, and the service builds the
        // workbook from them. ResponseUtils then writes it to the response under the given file
        // name, so no ResponseInfo is returned.
        Workbook workbook = service.export(super.getCommonParams(request));
        ResponseUtils.exportExcel(request, response, "会员信息导出数据", workbook);
    }

    //校验用户名
    private Boolean ckUsername(String username, Integer memberId) throws GlobalException {
        // Returns true when the username is available. With no memberId, any existing holder means
        // false. With a memberId, the member's current username is loaded, and a holder counts
        // only when the submitted name differs from it. For example, member 7 named alice
        // resubmitting alice gives true, while member 7 submitting bob, already held by member 9,
        // gives false.
        Member usernameMember = service.findByUsername(username);
        if (memberId == null) {
            if (usernameMember != null) {
                return false;
            }
            return true;
        }
        Member member = service.findById(memberId);
        if (usernameMember != null && !username.equals(member.getUsername())) {
            return false;
        }
        return true;
    }

    //校验邮箱
    private Boolean ckEmail(String email, Integer memberId) throws GlobalException {
        // Applies the same rule as ckUsername to email. If member 7's email is a@x, then a@x
        // passes even though findByEmail finds member 7, and b@x held by another member fails.
        Member emailMember = service.findByEmail(email);
        if (memberId == null) {
            if (emailMember != null) {
                return false;
            }
            return true;
        }
        Member member = service.findById(memberId);
        if (emailMember != null && !email.equals(member.getEmail())) {
            return false;
        }
        return true;
    }

    //校验手机号码
    private Boolean ckPhone(String phone, Integer memberId) throws GlobalException {
        // Applies the same rule again to phone. save and update call it only for a non-blank
        // phone, while checkPhone passes the request value straight in.
        Member phoneMember = service.findByPhone(phone);
        if (memberId == null) {
            if (phoneMember != null) {
                return false;
            }
            return true;
        }
        Member member = service.findById(memberId);
        if (phoneMember != null && !phone.equals(member.getPhone())) {
            return false;
        }
        return true;
    }
}
