/*
 * Exposes a single endpoint that deletes one express template detail row after checking it against
 * the current store. Binding errors are checked first, then the store is resolved from the
 * request, and the row is removed through the base class's single delete.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreExpressTplDetail;
import com.cyvotra.util.SystemContextUtils;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 功能：区域分布
 */
@RequestMapping("/storeexpresstpldetail")
@RestController
public class StoreExpressTplDetailController extends BaseStoreController<StoreExpressTplDetail, Integer> {
	
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels,BindingResult result,HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
    	// Only the first id is used: for a body with ids [5, 9], only 5 is checked and deleted.
    	Integer beanId = dels.getIds()[0];
    	Store store = SystemContextUtils.getStore(request);
        super.checkStore(beanId, store.getId());
		return super.delete(beanId);
	}
}
