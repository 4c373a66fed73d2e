/*
 * Serves platform management of store dynamic records under /storeDynamicRecord: paging with
 * filters, batch delete, and update. Filters are registered once in init and then applied by
 * BaseController.getPage. Each record is serialized with its id, content, createTime, isShow and
 * its store's name only.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.DynamicRecord;
import com.cyvotra.store.domain.Store;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/storeDynamicRecord")
public class StoreDynamicRecordController extends BaseController<DynamicRecord, Integer> {

	@PostConstruct
	public void init() {
		// The bracketed storeName entry pairs the request name with the nested store.storeName,
		// and startTime and endTime both bound createTime, from GTE to LTE.
		String[] queryParams = { "[storeName,store.storeName]_LIKE", "[startTime,createTime]_GTE_Date",
				"[endTime,createTime]_LTE_Date" };
		super.setQueryParams(queryParams);
	}

	@GetMapping("/page")
	@MoreSerializeField({ @SerializeField(clazz = Store.class, includes = { "storeName" }),
			@SerializeField(clazz = DynamicRecord.class, includes = { "id", "content", "createTime", "isShow",
					"store" }), })
	public ResponseInfo page(HttpServletRequest request,
			@PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
		// Sorted by id, newest first, unless the client sends its own sort.
		return super.getPage(request, pageable, false);
	}

	@PostMapping("/deleteIds")
	public ResponseInfo deleteIds(@RequestBody @Valid DeleteDto details) throws GlobalException {
		Integer[] ids = details.getIds();
		// All ids in the DTO go to deleteBeatch in a single call.
		super.deleteBeatch(ids);
		return new ResponseInfo();
	}

	@PostMapping("/update")
	public ResponseInfo update(@RequestBody DynamicRecord dynamicRecord) throws GlobalException {
		// The body goes straight to the service with no binding validation, and an empty
		// ResponseInfo is returned.
		super.service.update(dynamicRecord);
		return new ResponseInfo();
	}

}
