/*
 * Lists promotion configurations as small view objects for GET /promoteConfig/list, using the base
 * controller's service and request parameters.
 */
package com.cyvotra.controller.store.promote;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.promote.domain.PromoteConfig;
import com.cyvotra.promote.domain.vo.PromoteConfigVo;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/promoteConfig")
public class PromoteConfigController extends BaseController<PromoteConfig, Integer>{
	
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public ResponseInfo list(HttpServletRequest request,Paginable paginable) throws GlobalException{
		// Filters come from the base getCommonParams for this request and paging from the bound
		// Paginable; the third argument is fixed at false.
		List<PromoteConfig> list = super.service.getList(getCommonParams(request), paginable, false);
		List<PromoteConfigVo> voList = new ArrayList<PromoteConfigVo>();
		for(PromoteConfig p:list){
			// Each config is copied into a view holding only id, price and promote type, so no
			// other config field reaches the response.
			PromoteConfigVo vo = new PromoteConfigVo(p.getId(), p.getPrice(), p.getPromoteType());
			voList.add(vo);
		}
		return new ResponseInfo(voList);
	}
}
