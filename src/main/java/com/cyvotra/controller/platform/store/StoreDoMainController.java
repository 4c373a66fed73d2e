/*
 * Manages the domain name attached to each store rather than the stores themselves. Paging and
 * listing go through BaseController, filtered by store name and by a domainName NOTNULL filter.
 * Update, delete and batch delete each reload the stored entity by id and change only its
 * domainName: update copies the new value in, and the delete paths set it to null and save the
 * store again.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.service.StoreService;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/storeDoMain")
public class StoreDoMainController extends BaseController<Store,Integer> {
	
	@Autowired
	StoreService service;
	
	@PostConstruct
	public void init(){
		// storeName is matched with LIKE, and domainName carries a NOTNULL filter.
		String[] queryParams = {"storeName_LIKE","domainName_NOTNULL"};
		super.setQueryParams(queryParams);
	}
	
	@GetMapping("/page")
	@MoreSerializeField({
			@SerializeField(clazz = Store.class, includes = {"id","domainName","storeName"}),
	})
	public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "id",direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		
		return super.getPage(request, pageable, true); 
	}
	
	@Override
	@PostMapping("/update")
	public ResponseInfo update(@RequestBody Store store, BindingResult result) throws GlobalException {
		Store storeById = service.findById(store.getId());
		storeById.setDomainName(store.getDomainName());
		super.update(storeById, result);
		return new ResponseInfo();
	}
	
	@Override
	@GetMapping("/delete")
	public ResponseInfo delete(Integer id) throws GlobalException {
		clearDomainName(id);
		return new ResponseInfo();
	}
	
	@PostMapping("/deleteIds")
	public ResponseInfo deleteIds(@RequestBody @Valid DeleteDto details) throws GlobalException {
		Integer[] ids = details.getIds();
		// Each id is loaded and updated on its own, in array order, with one findById and one
		// update per id.
		for (Integer id : ids) {
			clearDomainName(id);
		}
		return new ResponseInfo();
	}

	/** 删除的是店铺的域名，店铺本身不删 */
	private void clearDomainName(Integer id) {
		Store storeById = service.findById(id);
		storeById.setDomainName(null);
		service.update(storeById);
	}
	
	@GetMapping("/list")
	@MoreSerializeField({
			@SerializeField(clazz = Store.class, includes = {"storeName", "id"}),
	})
	public ResponseInfo list(HttpServletRequest request, Paginable paginable) throws GlobalException {
		// Returns only storeName and id per store.
		return super.getList(request, paginable, false);
	}

}
