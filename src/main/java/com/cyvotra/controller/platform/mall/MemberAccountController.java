/*
 * Exposes member account records under /memberaccount, with one batch delete endpoint backed by
 * BaseController.
 */
package com.cyvotra.controller.platform.mall;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.MemberAccount;

import javax.annotation.PostConstruct;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/memberaccount")
@RestController
public class MemberAccountController extends BaseController<MemberAccount, Integer>{
	
	@PostConstruct
    public void init(){
        // The empty array registers no filterable fields with the base controller.
        String[] queryParams = {
        };
        super.setQueryParams(queryParams);
    }

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
        // The ids come from the validated DeleteDto body, and the base deleteBeatch result is
        // returned unchanged.
        return super.deleteBeatch(dels.getIds());
    }

}
