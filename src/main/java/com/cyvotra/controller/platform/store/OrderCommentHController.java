/*
 * Lets the platform list, view and edit order comments through OrderCommentHService. The list
 * handler forwards its optional filters to getPageList. The detail handler loads a comment header,
 * then attaches its order and store, fetched by the ids stored on that header. The update handler
 * checks bean validation before handing the body to the service. The serialize annotations on the
 * list and detail handlers name the fields of each nested type to include, from the header down to
 * product, image and store.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderCommentD;
import com.cyvotra.order.domain.OrderCommentH;
import com.cyvotra.order.service.OrderCommentHService;
import com.cyvotra.order.service.OrderService;
import com.cyvotra.product.domain.Product;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.service.StoreService;

import java.util.Date;

import javax.annotation.PostConstruct;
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

/**
 * 订单评价表头
 */
@RestController
@RequestMapping("/comment")
public class OrderCommentHController extends BaseController<OrderCommentH, Integer> {

	/**
	 * Supplies paging, detail lookup and updates for comment headers.
	 */
	@Autowired
	private OrderCommentHService serviceH;

	/**
	 * Used only by get to attach the order, which is how commentStatus reaches the detail
	 * response.
	 */
	@Autowired
	private OrderService orderService;

	@Autowired
	private StoreService storeService;

	/**
	 * Runs after dependency injection and sets an empty query-parameter array on the base
	 * controller.
	 */
	@PostConstruct
	public void init() {
		String[] queryParams = new String[] {};
		super.setQueryParams(queryParams);
	}

	/**
	 * 功能描述 获取评价分页信息
	 * 
	 * @param orderCode
	 * @param commentStatus
	 * @param storeName
	 * @param evaluateStartTime
	 * @param evaluateEndTime
	 * @param status
	 * @param pageable
	 * @param request
	 * @return ResponseInfo
	 */
	@GetMapping("/page")
	@MoreSerializeField({
			// The list includes updateTime on each comment line, which the detail view leaves out.
			@SerializeField(clazz = OrderCommentH.class, includes = { "id", "orderCode", "memberName", "express", "matchV",
					"service", "createTime", "commentdList", "order", "store" }),
			@SerializeField(clazz = Order.class, includes = { "commentStatus" }),
			@SerializeField(clazz = OrderCommentD.class, includes = { "product", "id", "matchV", "content",
					"storeContent", "productSkuName", "spaceDataList", "updateTime" }),
			@SerializeField(clazz = Product.class, includes = { "name", "coverImage" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "url" }),
			@SerializeField(clazz = Store.class, includes = { "storeName" }) })
	public ResponseInfo pageComment(String orderCode, Short commentStatus, String storeName,

			Date evaluateStartTime, Date evaluateEndTime, Integer status, Pageable pageable,
			HttpServletRequest request) throws GlobalException {

		// All filters are optional and passed through unchanged. The argument slot after status is
		// always null from this endpoint.
		return new ResponseInfo(serviceH.getPageList(orderCode, commentStatus, storeName, evaluateStartTime,
				evaluateEndTime, status, null, pageable));
	}

	/**
	 * 功能描述 获取评价详情信息
	 * 
	 * 
	 * @param id
	 * @return ResponseInfo
	 */
	@Override
	@GetMapping("/get")
	@MoreSerializeField({
			// Compared with the list, the detail field lists also include id on images and omit
			// updateTime on comment lines.
			@SerializeField(clazz = OrderCommentH.class, includes = { "id", "orderCode", "memberName", "express", "matchV",
					"service", "createTime", "commentdList", "order", "store" }),
			@SerializeField(clazz = Order.class, includes = { "commentStatus" }),
			@SerializeField(clazz = OrderCommentD.class, includes = { "product", "id", "matchV", "content",
					"storeContent", "productSkuName", "spaceDataList" }),
			@SerializeField(clazz = Product.class, includes = { "name", "coverImage" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "url", "id" }),
			@SerializeField(clazz = Store.class, includes = { "storeName" }) })
	public ResponseInfo get(Integer id) throws GlobalException {
		// Relies on getOrderCommentH returning a header for this id, because its order and store
		// ids are read on the next lines.
		OrderCommentH orderCommentH = serviceH.getOrderCommentH(id);
		// The order and store are looked up separately and set on the header, so the returned
		// object carries them for the Order and Store field lists above.
		orderCommentH.setOrder(orderService.findById(orderCommentH.getOrderId()));
		orderCommentH.setStore(storeService.findById(orderCommentH.getStoreId()));
		return new ResponseInfo(orderCommentH);
	}

	/**
	 * 修改评价 成功返回 true
	 * 
	 * @param orderCommentH
	 * @param result
	 * @return ResponseInfo
	 * @throws GlobalException
	 */
	@PostMapping("/update")
	public ResponseInfo updateComent(@RequestBody @Valid OrderCommentH orderCommentH, BindingResult result)
			throws GlobalException {
		// Binding errors are checked before the service call, so an invalid body does not reach
		// updateOrderCommentH.
		super.validateBindingResult(result);
		// The second argument is fixed to false for edits made through this endpoint.
		serviceH.updateOrderCommentH( orderCommentH,false);

		// true is returned once the service call completes without throwing; failures propagate as
		// GlobalException.
		return new ResponseInfo(true);

	}

}
