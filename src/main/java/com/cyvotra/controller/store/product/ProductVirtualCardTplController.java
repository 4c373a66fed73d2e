/*
 * Store-side endpoints for virtual card templates: list, page, get, save, update and batch delete.
 * List and page push an equality filter on the caller's store id into the base controller's search
 * parameters. Get, update and delete look up the target ids through ProductVirtualCardTplService
 * and return the cross-store error when any found template belongs to another store. Save stamps
 * the caller's store id on the new template before the service persists it. currentStoreId reads
 * the thread-bound request for handlers that have none.
 */
package com.cyvotra.controller.store.product;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.StoreExceptionEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.ProductVirtualCardTpl;
import com.cyvotra.product.service.ProductVirtualCardTplService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RequestMapping("/productvirtualcardtpl")
@RestController
public class ProductVirtualCardTplController extends BaseStoreController<ProductVirtualCardTpl, Integer> {

	@Autowired
	private ProductVirtualCardTplService service;

	@PostConstruct
	public void init() {
		// name matches partially, while useNumber is filtered with LTE and GTE under the names
		// maxUsed and minUsed, as integers.
		String[] queryParams = { "name_LIKE", "[maxUsed,useNumber]_LTE_Integer", "[minUsed,useNumber]_GTE_Integer" };
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = ProductVirtualCardTpl.class, includes = { "id", "name", "strutContent",
			"storeId", "total", "useNumber", "useWeb" }) })
	public ResponseInfo list(HttpServletRequest request, Paginable paginable) throws GlobalException {
		Map<String, String[]> search = new HashMap<>();
		// Same store filter as page: the id rendered as text, e.g. 12 as "12", under a
		// String-typed equality key.
		search.put("EQ_storeId_String", new String[] { SystemContextUtils.getStore(request).getId() + "" });
		super.setSearchParams(search);
		// Unlike page, this returns a Paginable-driven list, and its output includes strutContent,
		// storeId and useWeb.
		return super.getList(request, paginable, false);
	}

	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = ProductVirtualCardTpl.class, includes = { "id", "name", "useNumber", "total" }) })
	public ResponseInfo page(HttpServletRequest request,
			@PageableDefault(sort = { "id" }, direction = Sort.Direction.ASC) Pageable pageable)
			throws GlobalException {
		Map<String, String[]> search = new HashMap<>();
		search.put("EQ_storeId_String", new String[] { SystemContextUtils.getStore(request).getId() + "" });
		super.setSearchParams(search);
		// Defaults to id ascending when the client sends no sort. Only id, name, useNumber and
		// total are serialized.
		return super.getPage(request, pageable, false);
	}

	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = ProductVirtualCardTpl.class, includes = { "id", "name", "useWeb",
			"strutContent", "storeId" }) })
	public ResponseInfo get(Integer id) throws GlobalException {
		// A null id bypasses the ownership lookup; otherwise a template from another store yields
		// the cross-store error.
		if (id != null && !belongsToStore(Arrays.asList(id), currentStoreId())) {
			return crossStoreError();
		}
		return super.get(id);
	}

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid ProductVirtualCardTpl bean, BindingResult result, HttpServletRequest request)
			throws GlobalException {
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// The saved template always belongs to the caller's store, whatever storeId the body held.
		bean.setStoreId(store.getId());
		service.save(bean);
		return new ResponseInfo();
	}

	@Override
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid ProductVirtualCardTpl bean, BindingResult result)
			throws GlobalException {
		// Ownership is checked before the base update, which receives the BindingResult. A null
		// bean or a bean without an id skips the lookup.
		if (bean != null && bean.getId() != null
				&& !belongsToStore(Arrays.asList(bean.getId()), currentStoreId())) {
			return crossStoreError();
		}
		return super.update(bean, result);
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// One foreign template among the ids rejects the whole batch before deleteBeatch runs.
		if (!belongsToStore(Arrays.asList(dels.getIds()), currentStoreId())) {
			return crossStoreError();
		}
		return super.deleteBeatch(dels.getIds());
	}

	private Integer currentStoreId() {
		// Needed because get, update and delete take no HttpServletRequest; the request comes from
		// Spring's thread-bound holder.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
				.getRequest();
		return SystemContextUtils.getStore(request).getId();
	}

	private boolean belongsToStore(List<Integer> ids, Integer storeId) {
		// Returns false at the first found template whose storeId differs, and true otherwise,
		// including when no id resolves to a template.
		List<ProductVirtualCardTpl> list = service.findAllById(ids);
		for (ProductVirtualCardTpl tpl : list) {
			if (!Objects.equals(tpl.getStoreId(), storeId)) {
				return false;
			}
		}
		return true;
	}

	private ResponseInfo crossStoreError() {
		return new ResponseInfo(StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getCode(),
				StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getDefaultMessage());
	}
}
