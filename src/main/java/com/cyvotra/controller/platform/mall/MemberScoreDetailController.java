/*
 * Serves the admin endpoints for member score detail records: a paged list filtered by a
 * creation-time range, and batch deletion. Both handlers delegate to the generic BaseController,
 * typed here with MemberScoreDetail and Integer ids, and init registers the filter specs that page
 * relies on.
 */
package com.cyvotra.controller.platform.mall;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberScoreDetail;
import com.cyvotra.resource.domain.ResourcesSpaceData;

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

/**
 * 
 * @ClassName: MemberScoreDetailController
 * @Description: 会员积分明细记录模块
 * 
 */
@RequestMapping("/memberscoredetails")
@RestController
public class MemberScoreDetailController extends BaseController<MemberScoreDetail, Integer> {

	/**
	 * Runs once after Spring builds the bean, so the specs are in place before any request reaches
	 * page.
	 */
	@PostConstruct
	public void init() {
		// Two specs bound createTime, as the strings spell out: the startTime parameter with a
		// greater-or-equal date test and endTime with less-or-equal.
		String[] queryParams = { "[startTime,createTime]_GTE_Date", "[endTime,createTime]_LTE_Date" };
		super.setQueryParams(queryParams);
	}

	/***
	 * 列表
	 * 
	 * @param request
	 * @param pageable
	 * @return ResponseInfo
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({
			// The includes lists keep only username for nested members and only url for nested
			// picture data.
			@SerializeField(clazz = Member.class, includes = { "username" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "url" }) })
	public ResponseInfo page(HttpServletRequest request,
			@PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {

		// Without a sort parameter, @PageableDefault orders the page by id ascending.
		return super.getPage(request, pageable, false);
	}

	/***
	 * 删除
	 * 
	 * @param dels
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
		// With @Valid and no BindingResult parameter, a body that fails validation is rejected by
		// Spring before this line runs.
		return super.deleteBeatch(dels.getIds());
	}

}
