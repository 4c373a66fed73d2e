/*
 * Lists the bond service items for the logged-in store, returning only id, serviceName and
 * isEnable of each ConsumerServiceVO.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;
import com.cyvotra.store.service.StoreBondDetailService;
import com.cyvotra.util.SystemContextUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

// 保证金服务内容展示controller
@RequestMapping(value = "/storebonddetail")
@RestController
public class StoreBondDetailController extends BaseStoreController<StoreBondDetail, Integer> {

	/**
	 * This private field has the same name as the service field that subclasses inherit from the
	 * base controller, so inside this class it hides that field and points to the bond detail
	 * service.
	 */
	@Autowired
	private StoreBondDetailService service;

	@GetMapping(value = "/list")
	@MoreSerializeField(@SerializeField(clazz = ConsumerServiceVO.class, includes = { "id", "serviceName", "isEnable" }))
	public ResponseInfo list(HttpServletRequest request) throws GlobalException {
		return new ResponseInfo(service.storeGetList(SystemContextUtils.getStore(request).getId()));
	}
}
