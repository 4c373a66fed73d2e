/*
 * Lets the platform page through, view and edit product consultations through
 * ProductConsultationService. The page handler forwards optional filters to getPlatformPage, and
 * the detail handler returns one consultation by id. The update handler applies a batch of content
 * changes, one consultation at a time, by loading each entity, replacing its content and saving
 * it.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.Member;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductConsultation;
import com.cyvotra.product.domain.dto.ProductConsultationDto;
import com.cyvotra.product.domain.dto.ProductConsultationDtoList;
import com.cyvotra.product.service.ProductConsultationService;
import com.cyvotra.store.domain.Store;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商品咨询管理
 *
 */
@RestController
@RequestMapping("/productconsultation")
public class ProductConsultationController extends BaseController<ProductConsultation, Integer> {

	/**
	 * Handles lookups and saves. update calls findById and then update for each batch item, while
	 * get uses getById.
	 */
	@Autowired
	private ProductConsultationService service;


	/**
	 * 分页查询
	 *
	 * @param pageable
	 * @return ResponseInfo
	 */
	@GetMapping("/page")
	@MoreSerializeField({ @SerializeField(clazz = ProductConsultation.class, includes = { "id", "content", "createTime", "assocatedAnswer", "product", "member" }),
	@SerializeField(clazz = Product.class, includes = { "name", "coverImage", "store" }),
	@SerializeField(clazz = Member.class, includes = { "username" }),
	@SerializeField(clazz = Store.class, includes = { "storeName" }) })
	public ResponseInfo page(String productName, String userName,Date consultStartTime,Date consultEndTime, Integer status, String storeName,Pageable pageable) throws GlobalException {

        // The first argument is always null here. The remaining filters, including nulls for
        // omitted ones, are passed through unchanged, so the service decides how a missing filter
        // is treated.
        return new ResponseInfo(service.getPlatformPage(null, productName, userName,consultStartTime,consultEndTime, status,storeName, pageable));
	}


	/**
	 * 根据id获取进行查询
	 *
	 * @param id
	 * @return ResponseInfo
	 */
	@Override
	@GetMapping("/get")
	@MoreSerializeField({ @SerializeField(clazz = ProductConsultation.class, includes = { "id", "content", "assocatedAnswer", "product", "member", "createTime" }),
			@SerializeField(clazz = Product.class, includes = { "name", "coverImage", "store"  }),
			@SerializeField(clazz = Member.class, includes = { "username" }) ,
			@SerializeField(clazz = Store.class, includes = { "storeName" }) })
	public ResponseInfo get(Integer id) throws GlobalException {

		// Loads through getById rather than the findById used by update. The field lists expose
		// the product's store name alongside the consultation.
		return new ResponseInfo(service.getById(id));
	}

	/**
	 * 批量修改咨询内容
	 *
	 * @param productConsultationDtoList
	 * @return ResponseInfo
	 */
	@PostMapping("update")
	public ResponseInfo update(@RequestBody ProductConsultationDtoList productConsultationDtoList) throws GlobalException {
		// Each DTO names an existing consultation by id. An empty list performs no updates and
		// still returns true.
		for (ProductConsultationDto dto : productConsultationDtoList.getpList()) {
			// The entity is loaded first so that only its content is replaced; all other fields on
			// the loaded entity stay as loaded when it is passed to update.
			ProductConsultation productConsultation = service.findById(dto.getId());
			productConsultation.setContent(dto.getContent());
			// Each item is saved with its own update call, in list order.
			service.update(productConsultation);
		}
		return new ResponseInfo(true);
	}
}
