/*
 * Serves a store's own promotions: a paged list, a single read, save, update and delete. Each
 * handler takes the store from SystemContextUtils on the request and passes it, or its id, to
 * PromoteService or to the base class's checkStore. Get, update and delete run checkStore before
 * the service call. Save and page skip it, because the store they use comes from the request. The
 * page and get handlers shape their JSON through serialize-field annotations that drop large or
 * circular relations.
 */
package com.cyvotra.controller.store.promote;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.PromoteDiscount;
import com.cyvotra.promote.domain.PromoteProduct;
import com.cyvotra.promote.domain.PromoteRule;
import com.cyvotra.promote.domain.dto.PromoteDto;
import com.cyvotra.promote.service.PromoteService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * A store's own promotions. Every endpoint reads the store from the request context.
 */
@RestController
@RequestMapping("/promote")
public class PromoteController extends BaseStoreController<Promote, Integer> {

	@Autowired
	private PromoteService service;

	/**
	 * Unlike the platform list, "rules" is not in the exclude list. Each listed promotion
	 * therefore carries its rules, cut down to the three sign-up fields named for PromoteRule.
	 */
	@MoreSerializeField({
			@SerializeField(clazz = Promote.class, excludes = { "store",
					"statistic", "includeProducts", "flagIcon",
					"excludeProducts", "ctgs", "giveCoupons", "giveProducts",
					"singleDiscountProducts", "coupons", "discounts", "signs" }),
			@SerializeField(clazz = PromoteRule.class, includes = {
					"signBeginTime", "signEndTime", "signScope" }) })
	@RequestMapping("/page")
	public ResponseInfo page(String name, Short promoteType, Date beginTime,
			Date endTime,
			@PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable,
			HttpServletRequest request) throws GlobalException {
		// Taking the store id first means a request with no store in context fails before the type
		// list is built or any query runs.
		Integer storeId = SystemContextUtils.getStore(request).getId();
		// With promoteType 2 the list is [2]. Without promoteType it is passed on empty. With no
		// sort in the request, rows come ordered by id, highest first.
		List<Short> types = new ArrayList<>();
		if (promoteType != null) {
			types.add(promoteType);
		}
		// false together with storeId selects this store's promotions. The platform list passes
		// true and no store instead.
		return new ResponseInfo(service.getPage(false, storeId, null, types,
				null, name, beginTime, endTime, pageable));
	}

	@MoreSerializeField({
			// Child types such as PromoteRule, Coupon, PromoteDiscount and PromoteProduct drop
			// their "promote" field. This stops the serializer from walking back from a child to
			// the promotion that holds it.
			@SerializeField(clazz = Promote.class, excludes = { "store",
					"statistic", "signs", "rule", "flagIcon", "storeId", "store" }),
			@SerializeField(clazz = PromoteRule.class, excludes = { "promote" }),
			@SerializeField(clazz = Coupon.class, excludes = { "promote",
					"store", "statistic" }),
			@SerializeField(clazz = PromoteDiscount.class, excludes = {
					"promote", "statistic" }),
			@SerializeField(clazz = ProductCategory.class, includes = {
					"cateName", "nameAlias", "id" }),
			@SerializeField(clazz = Product.class, includes = { "name",
					"salePrice", "id", "coverImage" }),
			@SerializeField(clazz = ProductSku.class, includes = { "salePrice",
					"id", "product" }),
			@SerializeField(clazz = PromoteProduct.class, excludes = {
					"promote" }) })
	@RequestMapping("/get")
	protected ResponseInfo get(HttpServletRequest request, Integer id)
			throws GlobalException {
		super.validateId(id);
		Store store = SystemContextUtils.getStore(request);
		// Ownership is checked by id before the promotion is loaded.
		super.checkStore(id, store.getId());
		// The promotion is loaded only after validateId and checkStore have both returned without
		// throwing.
		return new ResponseInfo(service.findById(id));
	}

	@PostMapping("/save")
	public ResponseInfo save(@RequestBody @Valid PromoteDto dto,
			BindingResult result, HttpServletRequest request)
			throws GlobalException {
		// Binding errors from @Valid are raised here, so an invalid body never reaches the
		// service.
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// The store passed on comes from the request context, never from the body.
		service.save(store, dto);
		return new ResponseInfo();
	}

	@PostMapping("/update")
	public ResponseInfo update(@RequestBody @Valid PromoteDto dto,
			BindingResult result, HttpServletRequest request)
			throws GlobalException {
		super.validateBindingResult(result);
		// The caller's store is read once and used for both the ownership check and the service
		// call.
		Store store = SystemContextUtils.getStore(request);
		// Ownership is checked against the promotion in the body before the service applies the
		// update for the caller's store.
		super.checkStore(dto.getPromote(), store.getId());
		service.update(store, dto);
		return new ResponseInfo();
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels,
			BindingResult result, HttpServletRequest request)
			throws GlobalException {
		// Validation of the id list runs before the store lookup and the ownership check.
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// Ownership of the listed ids is checked before anything is deleted.
		super.checkStore(dels.getIds(), store.getId());
		// The service call receives only the id list that passed checkStore.
		service.delete(true, dels.getIds());
		return new ResponseInfo();
	}

}
