/*
 * Lets a store page through, view, answer and edit product consultations under
 * /productconsultation. It extends BaseController rather than BaseStoreController, so ownership
 * goes through its own private checkStore. That method loads the consultation and passes its
 * product, with the current store's id, to BaseStoreController.checkSaved. Each handler that takes
 * an id runs this check before reading or writing, and answer and update validate the bound body
 * first.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.member.domain.Member;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductConsultation;
import com.cyvotra.product.domain.ProductConsultation.Answer;
import com.cyvotra.product.domain.dto.ProductConsultationDto;
import com.cyvotra.product.service.ProductConsultationService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 商品咨询管理
 */
@RestController
@RequestMapping("/productconsultation")
public class ProductConsultationController extends BaseController<ProductConsultation, Integer> {
	@Autowired
	private ProductConsultationService service;

	@GetMapping("/page")
	@MoreSerializeField({
		@SerializeField(clazz=ProductConsultation.class, includes= {"id","content","createTime","assocatedAnswer","product","member"}),
		@SerializeField(clazz=Product.class, includes= {"name","coverImage","store"}),
		@SerializeField(clazz=Member.class, includes= {"username"}),
		@SerializeField(clazz=Store.class, includes= {"storeName"})
	})
	public ResponseInfo page(String productName, String userName,
			Date consultStartTime, Date consultEndTime, Integer status,
			Pageable pageable, HttpServletRequest request)
			throws GlobalException {
		// The listing is keyed by the store id taken from the request rather than from a client
		// parameter. The date range and status filters are forwarded unchanged.
		Store store = SystemContextUtils.getStore(request);
		Integer storeId = store.getId();
		return new ResponseInfo(service.getPlatformPage(storeId,productName,userName,  consultStartTime,  consultEndTime,  status,null, pageable));
	}

	@Override
	@GetMapping("/get")
	@MoreSerializeField({
		@SerializeField(clazz = ProductConsultation.class, includes = { "id", "content", "assocatedAnswer", "product", "member","createTime" }),
		@SerializeField(clazz = Member.class, includes = { "username" }),
		@SerializeField(clazz = Product.class, includes = { "id", "name", "coverImage", "store" }),
		@SerializeField(clazz = Store.class, includes = { "storeName" }) })
	public ResponseInfo get(Integer id) throws GlobalException {
		// The store check loads the consultation and tests its product before getById reads it
		// again for the response.
		checkStore(id);
		return new ResponseInfo(service.getById(id));
	}

	@PostMapping("answer")
	public ResponseInfo answer(@RequestBody @Validated(Answer.class) ProductConsultation bean, BindingResult result,HttpServletRequest request)
			throws GlobalException {
		// Only constraints in the Answer validation group are checked for this body. Errors stop
		// the request before checkStore touches the database.
		super.validateBindingResult(result);
		checkStore(bean.getId());
		// The answering store user comes from the request, overwriting any storeUserId sent in the
		// body.
		Integer storeUserId = SystemContextUtils.getStoreUser(request).getId();
		bean.setStoreUserId(storeUserId);
		 service.answer(bean);
		 return new ResponseInfo(true);
	}

	@PostMapping("update")
	public ResponseInfo update(@RequestBody @Validated ProductConsultationDto dto, BindingResult result)
			throws GlobalException {
		super.validateBindingResult(result);
		checkStore(dto.getId());
		// Only the content from the DTO is copied onto the loaded entity, so this endpoint cannot
		// change any other field of a consultation.
		ProductConsultation productConsultation = service.findById(dto.getId());
		productConsultation.setContent(dto.getContent());
		service.update(productConsultation);
		return new ResponseInfo(true);
	}

	/** 咨询须是当前店铺商品的 */
	private void checkStore(Integer id) throws GlobalException {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		ProductConsultation bean = service.findById(id);
		// A missing consultation is passed on as a null product, leaving that case to checkSaved
		// instead of failing with a NullPointerException here.
		BaseStoreController.checkSaved(bean == null ? null : bean.getProduct(), SystemContextUtils.getStore(request).getId());
	}
}
