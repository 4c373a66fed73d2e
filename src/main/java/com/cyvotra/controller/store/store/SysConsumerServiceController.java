/*
 * Serves the store-side consumer guarantee endpoints: listing the services available to the store,
 * showing one service or bond detail, and cancelling a service. The store id comes from
 * SystemContextUtils. The cancel paths first load the StoreBondDetail and compare its store id
 * with the caller's before reading or cancelling it.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.CrossStoreDataExceptionInfo;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;
import com.cyvotra.store.service.StoreBondDetailService;
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.system.service.SysConsumerServiceService;
import com.cyvotra.util.SystemContextUtils;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 消费者保障
 */
@RestController
@RequestMapping("/sysconsumerservice")
public class SysConsumerServiceController extends BaseStoreController<SysConsumerService, Integer> {

	@Autowired
	private SysConsumerServiceService service;
	@Autowired
	private StoreBondDetailService storeBondDetailService;

	/**
	 * @Title: list
	 * @Description: 消费者保障列表
	 * @param request
	 * @return
	 * @throws GlobalException 
	 */
	@GetMapping("/list")
	public ResponseInfo list(HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Passes the current store id so the service can return the entries for this store
		// together with the platform's.
		return new ResponseInfo(storeBondDetailService.storeAndPlatFormGetList(store.getId()));
	}
	
	/**
	 * Same store lookup as list, but a different service call with the flag true, and
	 * storeBondDetailId is hidden from each ConsumerServiceVO.
	 */
	@GetMapping("/proList")
	@MoreSerializeField(@SerializeField(clazz = ConsumerServiceVO.class, excludes = { "storeBondDetailId" }))
	public ResponseInfo proList(HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		return new ResponseInfo(storeBondDetailService.storeGetList(store.getId(), true));
	}
	
	@GetMapping("/toSaveService")
	@MoreSerializeField(@SerializeField(clazz = ConsumerServiceVO.class, excludes = { "storeBondDetailId" }))
	public ResponseInfo toSaveService(@RequestParam Integer id) throws GlobalException {
		// The id is handed to the system consumer service lookup as is; this endpoint resolves no
		// store.
		return new ResponseInfo(service.storeGetInfo(id));
	}
	
	@GetMapping("/toCancelService")
	public ResponseInfo toCancelService(@RequestParam Integer id) throws GlobalException {
		// The id names a bond detail; when none is found the store check is skipped and
		// storeGetInfo is still called with the id.
		StoreBondDetail detail = storeBondDetailService.findById(id);
		if (detail != null) {
			// No request parameter is declared here, so the request bound to the current thread is
			// used to find the store.
			HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
					.getRequest();
			if (!Objects.equals(detail.getStoreId(), SystemContextUtils.getStore(request).getId())) {
				throw new GlobalException(new CrossStoreDataExceptionInfo());
			}
		}
		return new ResponseInfo(storeBondDetailService.storeGetInfo(id));
	}
	
	/**
	 * @Title: cancelService
	 * @Description: 撤销消费者保障服务
	 * @param dels
	 * @param result
	 * @param request
	 * @return
	 * @throws GlobalException 
	 */
	@PostMapping("/cancelService")
	public ResponseInfo cancelService(@RequestBody @Valid DeleteDto dels,BindingResult result, HttpServletRequest request) throws GlobalException {
		this.validateBindingResult(result);
		// Only the first id of the DeleteDto is used; later ids are ignored, and an empty array
		// throws ArrayIndexOutOfBoundsException.
		StoreBondDetail detail = storeBondDetailService.findById(dels.getIds()[0]);		
		// A missing detail and one owned by another store both raise the cross-store exception
		// before anything is cancelled.
		if (detail == null || !detail.getStoreId().equals(SystemContextUtils.getStore(request).getId())) {
			throw new GlobalException(new CrossStoreDataExceptionInfo());
		}
		// Cancels by the same first id that passed the ownership check.
		storeBondDetailService.storeCancelService(dels.getIds()[0]);
		return new ResponseInfo();
	}

}
