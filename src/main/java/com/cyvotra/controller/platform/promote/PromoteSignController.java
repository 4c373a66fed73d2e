/*
 * Serves the platform endpoints under /promote/sign for promotion sign-ups. It offers paged and
 * unpaged lists of sign records, a paged list of the products attached to sign-ups, a
 * single-record lookup and two review actions. Listing goes through the inherited BaseController
 * helpers, using the query parameter names registered at startup. The review calls take the
 * platform user from the request and pass it to PromoteSignService. Each handler's serialization
 * annotations choose which fields of the returned entities and their nested objects reach the JSON
 * output.
 */
package com.cyvotra.controller.platform.promote;

import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.page.PaginableRequest;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.promote.domain.PromoteSign;
import com.cyvotra.promote.domain.PromoteSignProduct;
import com.cyvotra.promote.domain.dto.PromoteSignCheckDto;
import com.cyvotra.promote.service.PromoteSignProductService;
import com.cyvotra.promote.service.PromoteSignService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.util.SystemContextUtils;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 促销报名 Controller
 * 
 */
@RestController
@RequestMapping(value = "/promote/sign")
public class PromoteSignController extends
		BaseController<PromoteSign, Integer> {

	/**
	 * Used only by the two review endpoints; reading a sign record goes through the inherited
	 * service instead.
	 */
	@Autowired
	private PromoteSignService signService;
	/**
	 * Backs the sign-product paging endpoint, which queries this service directly instead of using
	 * the base controller's paging helper.
	 */
	@Autowired
	private PromoteSignProductService signProductService;

	/**
	 * Runs once after dependency injection, so the parameter names are registered before any
	 * request reaches the listing handlers.
	 */
	@PostConstruct
	public void init() {
		// These names are handed to the base controller as the request parameters it uses when
		// building queries for /page and /list.
		String[] queryParams = { "promoteId_EQ", "storeId_EQ" };
		super.setQueryParams(queryParams);
	}

	/**
	 * Store output is cut to name, id, username, category and level, and category and level are
	 * cut to their names. The sign record drops its products, promotion and both users.
	 */
	@MoreSerializeField({
			@SerializeField(clazz = Store.class, includes = {"storeName", "id", "storeUsername", "productCategory", "storeLevel"}),
			@SerializeField(clazz = ProductCategory.class, includes = {"cateName"}),
			@SerializeField(clazz = StoreLevel.class, includes = {"levelName"}),
			@SerializeField(clazz = PromoteSign.class, excludes = {"products", "promote", "applyUser", "checkUser" })
	})
	@RequestMapping(value = "/page")
	public ResponseInfo getSignPage(@PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable,
			HttpServletRequest request) throws GlobalException {
		// When the client sends no sort, the default order is id descending.
		return super.getPage(request, pageable, true);
	}
	
	@MoreSerializeField({
		@SerializeField(clazz = PromoteSignProduct.class, excludes = {"promote", "sign", "store"}),
		@SerializeField(clazz = Product.class, includes = {"salePrice", "id", "name", "coverImage"})
	})
	@RequestMapping(value = "/getSignProductPage")
	public ResponseInfo getSignProductPage(@PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable,
			HttpServletRequest request) throws GlobalException {
		// The base controller gathers the parameters from the request, and they go straight to the
		// sign-product service with false as the third argument, where the sign listings pass
		// true.
		Page<PromoteSignProduct> page = signProductService.getPage(super.getCommonParams(request), pageable, false);
		return new ResponseInfo(page);
	}

	/**
	 * Uses the same field filters as /page, so list rows and page rows have the same shape.
	 */
	@MoreSerializeField({
			@SerializeField(clazz = Store.class, includes = {"storeName", "id", "storeUsername", "productCategory", "storeLevel"}),
			@SerializeField(clazz = ProductCategory.class, includes = {"cateName"}),
			@SerializeField(clazz = StoreLevel.class, includes = {"levelName"}),
			@SerializeField(clazz = PromoteSign.class, excludes = {"products", "promote", "applyUser", "checkUser" })
	})
	@RequestMapping(value = "/list")
	public ResponseInfo getSignList(HttpServletRequest request) throws GlobalException {
		// A fresh PaginableRequest is built here rather than bound from the request.
		Paginable paginable = new PaginableRequest();
		return super.getList(request, paginable, true);
	}

	/**
	 * 根据id获取促销报名详情
	 * @param request
	 * @param id
	 * @return
	 * @throws GlobalException 
	 */
	@MoreSerializeField({
		// Unlike the listings, the detail keeps the sign's products, each cut to name, price, id
		// and cover image, and drops the store instead.
		@SerializeField(clazz = PromoteSignProduct.class, excludes = {"sign", "store", "promote"}),
		@SerializeField(clazz = PromoteSign.class, excludes = {"promote", "applyUser", "store", "checkUser"}),
		@SerializeField(clazz = Product.class, includes = {"name", "salePrice", "id", "coverImage"})
	})
	@RequestMapping(value = "/get")
	public ResponseInfo getSign(HttpServletRequest request, Integer id) throws GlobalException {
		// The id goes through the base controller's validateId before the lookup.
		this.validateId(id);
		PromoteSign sign = service.findById(id);
		return new ResponseInfo(sign);
	}

	@RequestMapping(value = "/check")
	public ResponseInfo check(HttpServletRequest request, @RequestBody @Valid PromoteSignCheckDto dto, BindingResult result) throws GlobalException {
		// Validation errors from @Valid on the DTO are raised before the user lookup or any
		// service call.
		this.validateBindingResult(result);
		// The reviewing user is taken from the platform context of the request and passed to the
		// service with the DTO.
		CoreUser user = SystemContextUtils.getPlatFormUser(request);
		signService.check(dto, user);
		return new ResponseInfo();
	}
	
	@RequestMapping(value = "/checkFinish")
	public ResponseInfo checkFinish(HttpServletRequest request, Integer id) throws GlobalException {
		// Takes only the sign id, which is checked before the user lookup and the service call.
		this.validateId(id);
		CoreUser user = SystemContextUtils.getPlatFormUser(request);
		signService.checkFinish(id, user);
		return new ResponseInfo();
	}
}
