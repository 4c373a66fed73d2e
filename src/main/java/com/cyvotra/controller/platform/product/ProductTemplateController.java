/*
 * Lists product templates under /producttemplate, filtered by name, position or store through keys
 * registered at startup, and returns only id, name and position for each.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.ProductTemplate;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/producttemplate")
@RestController
public class ProductTemplateController extends BaseController<ProductTemplate, Integer> {

	@PostConstruct
	public void init() {
		// Filter keys handed to the base controller for the list query below.
		String[] queryParams = new String[] { "name_LIKE", "position_EQ", "storeId_EQ" };
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@MoreSerializeField(@SerializeField(clazz = ProductTemplate.class, includes={"id","name","position"}))
	public ResponseInfo list(HttpServletRequest request, Paginable paginable) throws GlobalException {
		return super.getList(request, paginable, false);
	}

}
