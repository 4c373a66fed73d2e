/*
 * REST endpoints under /comment let a store page through product reviews, view one review, and
 * save its replies. A review is a header (OrderCommentH) with detail lines (OrderCommentD); the
 * page and get responses are limited to a chain of fields through the order's commentStatus, each
 * product's name and cover image, and attached resource URLs. get and update check ownership
 * through checkStore. checkStore takes the request from RequestContextHolder, because get
 * overrides the base signature and receives no request. update checks the stored parent header of
 * every submitted detail line before updateOrderCommentH runs.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderCommentD;
import com.cyvotra.order.domain.OrderCommentH;
import com.cyvotra.order.service.OrderCommentDService;
import com.cyvotra.order.service.OrderCommentHService;
import com.cyvotra.order.service.OrderService;
import com.cyvotra.product.domain.Product;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.service.StoreService;
import com.cyvotra.util.SystemContextUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @description 商品评论
 */
@RestController
@RequestMapping("/comment")
public class OrderCommentHController extends BaseController<OrderCommentH, Integer> {

	/**
	 * Service for review headers: paging, loading and updating.
	 */
	@Autowired
    private OrderCommentHService serviceH;
	/**
	 * Service for detail lines; used only to find a line's parent header during update.
	 */
	@Autowired
    private OrderCommentDService serviceD;
	@Autowired
    private OrderService orderService;
	@Autowired
    private StoreService storeService;

	@GetMapping("/page")
	@MoreSerializeField({
		// The page response includes updateTime on detail lines, which get leaves out; get instead
		// adds id to resource data.
		@SerializeField(clazz=OrderCommentH.class,includes= {"id","orderCode","memberName","express","matchV","service","createTime","commentdList","order"}),
		@SerializeField(clazz=Order.class,includes= {"commentStatus"}),
		@SerializeField(clazz=OrderCommentD.class,includes= {"product","id","matchV","content","storeContent","productSkuName","spaceDataList","updateTime"}),
		@SerializeField(clazz=Product.class,includes= {"name","coverImage"}),
		@SerializeField(clazz=com.cyvotra.resource.domain.ResourcesSpaceData.class,includes= {"url"})
	})
	public  ResponseInfo pageComment(String orderCode, Short commentStatus, Date evaluateStartTime, Date evaluateEndTime,
			Integer status, Pageable pageable, HttpServletRequest request) throws GlobalException{
		// The store id comes from the request context, so paging is always limited to the caller's
		// store whatever filters are sent.
		Store store = SystemContextUtils.getStore(request);
		Integer storeId = store.getId();

		// Arguments are positional; the third filter is always null here and storeId is passed
		// second to last.
		return new ResponseInfo(serviceH.getPageList(orderCode, commentStatus, null, evaluateStartTime, evaluateEndTime, status,storeId,pageable));
	}

	@Override
	@GetMapping("/get")
	@MoreSerializeField({
		@SerializeField(clazz=OrderCommentH.class,includes= {"id","orderCode","memberName","express","matchV","service","createTime","commentdList","order"}),
		@SerializeField(clazz=Order.class,includes= {"commentStatus"}),
		@SerializeField(clazz=OrderCommentD.class,includes= {"product","id","matchV","content","storeContent","productSkuName","spaceDataList"}),
		@SerializeField(clazz=Product.class,includes= {"name","coverImage"}),
		@SerializeField(clazz=ResourcesSpaceData.class,includes= {"url","id"})
	})
	public	ResponseInfo get(Integer id)
			throws GlobalException {
		// The header is loaded by id and checked before the order and store are attached, so those
		// extra lookups run only for this store's reviews.
		OrderCommentH orderCommentH = serviceH.getOrderCommentH(id);
		checkStore(orderCommentH);
		// The order is attached so commentStatus can be serialized; the header itself holds only
		// orderId and storeId.
		orderCommentH.setOrder(orderService.findById(orderCommentH.getOrderId()));
		orderCommentH.setStore(storeService.findById(orderCommentH.getStoreId()));
		return new ResponseInfo(orderCommentH);
	}

	@PostMapping("/update")
	public ResponseInfo updateComent(@RequestBody @Valid OrderCommentH orderCommentH, BindingResult result) throws GlobalException {
		// Validation errors are handled before any detail line is looked up.
		validateBindingResult(result);
		// 回复的每条评价须属于当前店铺
		for (OrderCommentD item : orderCommentH.getCommentdList()) {
			// Each line is found by its own id, and its header through the stored commentHId.
			// Ownership therefore comes from saved data, not from the header sent in the body; a
			// missing line sends null to checkStore.
			OrderCommentD saved = serviceD.findById(item.getId());
			checkStore(saved == null ? null : serviceH.findById(saved.getCommentHId()));
		}
		// Runs only after every line has passed the check.
		serviceH.updateOrderCommentH(orderCommentH,true);
		return new ResponseInfo(true);
	}

	private void checkStore(OrderCommentH orderCommentH) throws GlobalException {
		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// thread, so checkStore only works inside a web request.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		BaseStoreController.checkSaved(orderCommentH, SystemContextUtils.getStore(request).getId());
	}
}
