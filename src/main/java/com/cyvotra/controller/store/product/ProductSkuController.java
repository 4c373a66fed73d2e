/*
 * Exposes a POST endpoint that deletes product SKUs in a batch, checking each SKU's product
 * against the store resolved from the request before handing the whole id list to the inherited
 * batch delete.
 */
package com.cyvotra.controller.store.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.util.SystemContextUtils;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/productSku")
public class ProductSkuController extends BaseController<ProductSku, Integer>{

	
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, HttpServletRequest request) throws GlobalException {
		// The store id is read once and reused for every id in the batch.
		Integer storeId = SystemContextUtils.getStore(request).getId();
		// Every id is checked before any deletion starts; a missing SKU passes null to checkSaved
		// rather than being skipped.
		for (Integer id : dels.getIds()) {
			ProductSku sku = service.findById(id);
			BaseStoreController.checkSaved(sku == null ? null : sku.getProduct(), storeId);
		}
		return super.deleteBeatch(dels.getIds());
	}

}
