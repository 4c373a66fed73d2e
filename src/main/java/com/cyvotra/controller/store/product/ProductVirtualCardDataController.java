/*
 * Store-side CRUD endpoints for virtual card data records. Page and get read through the base
 * controller: page forces an equality filter on the caller's store id, while get, delete and
 * update first check ownership. Save and update write through ProductVirtualCardDataService.
 * Handlers with no HttpServletRequest parameter get the store through currentStoreId, and
 * belongsToStore compares each stored record's storeId with it.
 */
package com.cyvotra.controller.store.product;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.StoreExceptionEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.ProductVirtualCardData;
import com.cyvotra.product.service.ProductVirtualCardDataService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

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

@RequestMapping("/productvirtualcarddata")
@RestController
public class ProductVirtualCardDataController extends BaseStoreController<ProductVirtualCardData, Integer> {

	@Autowired
	private ProductVirtualCardDataService service;

	@PostConstruct
	public void init() {
		// Filters by template id and status equality, and by partial matches on skuCode and
		// keyValue.
		String[] queryParams = { "tplId_EQ", "skuCode_LIKE", "status_EQ", "keyValue_LIKE" };
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = ProductVirtualCardData.class, includes = { "id", "skuCode",
			"keyValue", "cardData", "status", "tplId", "storeId" }) })
	public ResponseInfo page(HttpServletRequest request,
			@PageableDefault(sort = { "id" }, direction = Sort.Direction.ASC) Pageable pageable)
			throws GlobalException {
		Map<String, String[]> search = new HashMap<>();
		// Adds a store equality filter whose value is the caller's store id as text, e.g. 12
		// becomes "12", matching the String suffix of the key.
		search.put("EQ_storeId_String", new String[] { SystemContextUtils.getStore(request).getId() + "" });
		super.setSearchParams(search);
		// When the client gives no sort, pages are ordered by id ascending, per the
		// @PageableDefault above.
		return super.getPage(request, pageable, false);
	}

	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = ProductVirtualCardData.class, includes = { "id", "skuCode",
			"keyValue", "cardData", "status", "tplId", "storeId" }) })
	public ResponseInfo get(Integer id) throws GlobalException {
		// A null id skips the ownership lookup and goes straight to the base get. An id owned by
		// another store returns the cross-store error instead of the record.
		if (id != null && !belongsToStore(Arrays.asList(id), currentStoreId())) {
			return crossStoreError();
		}
		return super.get(id);
	}

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid Map<String, List<ProductVirtualCardData>> bean, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
		// The cards arrive wrapped in a JSON object under the key cardDataList.
		List<ProductVirtualCardData> cardDataList = bean.get("cardDataList");
		final Store store = SystemContextUtils.getStore(request);
		// Every card is stamped with the caller's store id before the batch save, replacing any
		// storeId sent by the client.
		cardDataList.stream().forEach(new Consumer<ProductVirtualCardData>() {

			@Override
			public void accept(ProductVirtualCardData t) {
				t.setStoreId(store.getId());
			}
		});
		service.save(cardDataList);
		return new ResponseInfo();
	}

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(HttpServletRequest request, @RequestBody @Valid ProductVirtualCardData bean,
			BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// checkStore from the base class receives the bean and the caller's store id before the
		// update is written.
		checkStore(bean, store.getId());
		service.updateInfo(bean);
		return new ResponseInfo();
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// All ids are vetted before any delete runs, so one foreign record rejects the whole
		// batch.
		if (!belongsToStore(Arrays.asList(dels.getIds()), currentStoreId())) {
			return crossStoreError();
		}
		super.deleteBeatch(dels.getIds());
		return new ResponseInfo();
	}

	private Integer currentStoreId() {
		// Pulls the request that Spring has bound to the current thread, since get and delete
		// receive none as a parameter. Outside a request this lookup throws IllegalStateException.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
				.getRequest();
		return SystemContextUtils.getStore(request).getId();
	}

	private boolean belongsToStore(List<Integer> ids, Integer storeId) {
		// Ids without a stored record are not in the list, so they never fail the check. For
		// example, ids [4, 9] where only 4 exists and belongs to the caller return true.
		List<ProductVirtualCardData> list = service.findAllById(ids);
		for (ProductVirtualCardData data : list) {
			if (!Objects.equals(data.getStoreId(), storeId)) {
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
