/*
 * Backs a store's home page with four summary endpoints: the store profile, a trading overview, a
 * service panel and a promotion panel. Each one reads the current store from the request and hands
 * its id to the summary service, which builds the ResponseInfo itself, so the controller adds no
 * wrapping. Only the service panel also passes the store's selfShop flag.
 */
package com.cyvotra.controller.store.statistics;

import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.statistics.service.StatisticsStoreSummarizeService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @description 首页 商户信息
 */

@RequestMapping(value = "/summarize")
@RestController
public class StoreSummarizeController {

	/**
	 * This summary service is the only dependency; every endpoint below delegates its whole
	 * response to it.
	 */
	@Autowired
	private StatisticsStoreSummarizeService ssStoreSummarizeService;
	/**
	 * 
	 * @description 商户简介
	 * 
	 * @param request
	 * 
	 * @param response
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/introduce",method = RequestMethod.GET)
	public ResponseInfo introduce(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The store is resolved from the request context, so the summary covers only the current
		// store.
		Store store = SystemContextUtils.getStore(request);
		// The service returns a ready ResponseInfo, which goes to the client unchanged.
		return ssStoreSummarizeService.storeOrderintroduce(store.getId());
	}

	/**
	 * 
	 * @description 商户交易概况
	 * 
	 * @param request
	 * 
	 * @param response
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/transaction",method = RequestMethod.GET)
    public ResponseInfo transaction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Store store = SystemContextUtils.getStore(request);
        // The trading overview is keyed only by the store id; no date range is passed.
        return ssStoreSummarizeService.transaction(store.getId());
    }
	
	/**
	 * 
	 * @description 服务中心
	 * 
	 * @param request
	 * 
	 * @param response
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/service",method = RequestMethod.GET)
	public ResponseInfo service(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Store store = SystemContextUtils.getStore(request);	
		// The selfShop flag goes in beside the id, so the service can answer differently depending
		// on that flag.
		return ssStoreSummarizeService.service(store.getId(),store.getSelfShop());
	}
	
	/**
	 * 
	 * @description 推广中心
	 * 
	 * @param request
	 * 
	 * @param response
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/promote",method = RequestMethod.GET)
    public ResponseInfo promote(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Store store = SystemContextUtils.getStore(request);	
		// The promotion data depends on nothing but the store id from the request context.
		return ssStoreSummarizeService.promote(store.getId());
    }
	
}
