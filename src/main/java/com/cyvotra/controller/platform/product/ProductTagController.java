/*
 * Exposes product tag endpoints under /productTag: paging with a name filter registered at
 * startup, save, batch delete, update and fetch by id. Most calls forward to BaseController.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.ProductTag;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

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
@RequestMapping("/productTag")
public class ProductTagController extends BaseController<ProductTag, Integer>{
	
	@PostConstruct
	public void init() {
		// The only filter key, matched against the tag name.
		String[] queryParams = new String[] { "ptName_LIKE" };
		super.setQueryParams(queryParams);
	}

	
	@GetMapping("/page")	
	public ResponseInfo getPage(HttpServletRequest request,HttpServletResponse response,
			@PageableDefault(sort = "id", direction = Sort.Direction.DESC)
			Pageable pageable) throws GlobalException {
		// Defaults to newest id first when the request gives no sort.
		return super.getPage(request, pageable,false);
	}
	
	
	@Override
	@PostMapping("/save")
	public ResponseInfo save(@RequestBody @Valid ProductTag productTag,
			BindingResult result) throws GlobalException {
		// Binding errors are checked here before super.save gets the same result. The base call's
		// return value is discarded and an empty ResponseInfo is sent instead.
		super.validateBindingResult(result);
		super.save(productTag, result);
		return new ResponseInfo();
	}

	@PostMapping("/deleteIds")	
	public ResponseInfo deleteIds(@RequestBody @Valid DeleteDto details) throws GlobalException {
		// There is no BindingResult parameter, so a body that fails validation makes Spring reject
		// the request before this method runs.
		Integer[] ids = details.getIds();
		super.deleteBeatch(ids);
		return new ResponseInfo();
	}

	@Override
	@PostMapping("/update")
	public ResponseInfo update(@RequestBody @Valid ProductTag productTag,
					BindingResult result) throws GlobalException {
		// Unlike save, this returns the base controller's response unchanged.
		return super.update(productTag, result);
	}

	@GetMapping("/get")
	public ResponseInfo get(HttpServletRequest request,
			Integer id) throws GlobalException {
		// id comes from an optional request parameter and is passed to the base lookup as given,
		// null included.
		return super.get(id);
	}
	
}
