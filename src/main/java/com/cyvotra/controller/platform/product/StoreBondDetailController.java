/*
 * Offers one read endpoint under /storebonddetail that returns a store's consumer service entries
 * from StoreBondDetailService.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;
import com.cyvotra.store.service.StoreBondDetailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/storebonddetail")
@RestController
public class StoreBondDetailController extends BaseController<StoreBondDetail, Integer> {

	@Autowired
	private StoreBondDetailService service;

	@GetMapping("/list")
	@MoreSerializeField({
			// The field list targets ConsumerServiceVO rather than StoreBondDetail, so the
			// response keeps only id, serviceName and isEnable of those objects.
			@SerializeField(clazz = ConsumerServiceVO.class, includes = { "id", "serviceName", "isEnable" }),
	})
	public ResponseInfo list(@RequestParam Integer storeId) throws GlobalException {
		// storeId is required, and this endpoint always passes true as the second argument.
		return new ResponseInfo(service.storeGetList(storeId, true));
	}
}
