/*
 * Serves customer proposals under /proposal for an admin list view and a detail view. The
 * @PostConstruct init registers the filter names once the bean is built, before requests reach
 * page, which runs the inherited paged query. get loads a single proposal through ProposalService.
 * Each endpoint's annotation limits which Proposal and picture fields reach the JSON reply.
 */
package com.cyvotra.controller.platform.operate;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.system.domain.Proposal;
import com.cyvotra.system.service.ProposalService;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/proposal")
@RestController
public class SysProposalController extends BaseController<Proposal, Integer> {
	
	/**
	 * Only get uses this service. Paging goes through the base controller.
	 */
	@Autowired
	private ProposalService proposalService;
	
	@PostConstruct
	public void init() {
		// The only filter is an exact match on proposalDictType.
		String[] queryParams = { "proposalDictType_EQ_String" };
		super.setQueryParams(queryParams);
	}
	
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({
			// The list shows only problemImgId. The detail view shows spaceDatas, resolved to id
			// and url.
			@SerializeField(clazz = Proposal.class, includes = { "id", "proposalDictType", "description",
			"contactName", "contactPhone", "problemImgId" }) })
	public ResponseInfo page(HttpServletRequest request, Pageable pageable) throws GlobalException {
		// No @PageableDefault is declared, so rows are sorted only if the request asks for an
		// order.
		return super.getPage(request, pageable, false);
	}
	

	/**
	 * Overriding lets this endpoint carry its own field filter and lookup.
	 */
	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = Proposal.class, includes = { "id", "proposalDictType", "description",
			"contactName", "contactPhone", "spaceDatas" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "url" }) })
	public ResponseInfo get(Integer id) throws GlobalException {
		// Loads through proposalService.findByIdAndHasDeleted instead of the inherited get.
		return new ResponseInfo(proposalService.findByIdAndHasDeleted(id));
	}

}
