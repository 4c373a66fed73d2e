/*
 * Offers a platform listing of store statistics records, each shown with its store's name, and a
 * bulk update that hands a list of edited records to StoreStatisticsService. The listing relies on
 * BaseController's generic paging, with a name filter registered once after injection.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreStatistics;
import com.cyvotra.store.domain.dto.StoreStatisticsDto;
import com.cyvotra.store.service.StoreStatisticsService;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商家评分
 *
 */
@RestController
@RequestMapping("/storeStatistics")
public class StoreStatisticsController extends BaseController<StoreStatistics, Integer>{
	
	@Autowired 
	private StoreStatisticsService service;
	
	@PostConstruct
    public void init(){
        // The spec maps a LIKE filter on storeName onto the store's storeName; @PostConstruct
        // registers it before any page request is served.
        String[] queryParams = {"[storeName,store.storeName]_LIKE"};
        super.setQueryParams(queryParams);
    }
	
    @RequestMapping(value="/page", method = RequestMethod.GET)
	@MoreSerializeField({
		// Only service, express, matchV, exp and the store reference are serialized, and the store
		// shows only id and storeName.
		@SerializeField(clazz = Store.class, includes = {"id","storeName"}),
		@SerializeField(clazz = StoreStatistics.class, includes = {"service","express","matchV","exp","store"})
	})
	public ResponseInfo page(HttpServletRequest request, Pageable pageable) throws GlobalException{
		return super.getPage(request, pageable, true);
	}
    
    @RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody StoreStatisticsDto sDto) throws GlobalException {
		// The list goes straight to updateList without validation here, and the reply is true
		// unless a GlobalException is thrown.
		service.updateList(sDto.getStoreStatisticeList());
		return new ResponseInfo(true);
	}
	
}
