/*
 * Serves the store's own account pages: balance, the account detail ledger, withdrawal records,
 * top-up and withdrawal requests, and the bond endpoints (details, refund, supplement, quit,
 * check). Every endpoint first resolves the logged-in store from the request through
 * SystemContextUtils and uses that store's id for its lookups. The id is never read from a client
 * parameter, so each store sees and changes only its own data. Most of the work is passed to the
 * detail, withdrawal, recharge and bond services, and MoreSerializeField limits which entity
 * fields are returned as JSON.
 */
package com.cyvotra.controller.store.store;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.pay.domain.dto.StoreTradeDTO;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreAccount;
import com.cyvotra.store.domain.StoreAccountDetail;
import com.cyvotra.store.domain.StorePresent;
import com.cyvotra.store.domain.StoreRecharge;
import com.cyvotra.store.service.StoreAccountDetailService;
import com.cyvotra.store.service.StoreBondDetailService;
import com.cyvotra.store.service.StorePresentService;
import com.cyvotra.store.service.StoreRechargeService;
import com.cyvotra.util.SystemContextUtils;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商家账户 Controller
 */
@RequestMapping(value = "/storeAccountInfo")
@RestController
public class StoreAccountInfoController extends BaseStoreController<StoreAccount, Integer> {

	@Autowired
	private StoreAccountDetailService storeAccountDetailService;
	@Autowired
	private StorePresentService storePresentService;
	@Autowired
	private StoreRechargeService storeRechargeService;
	/**
	 * Backs all five bond endpoints at the end of the class, and each of them returns that
	 * service's ResponseInfo unchanged.
	 */
	@Autowired
	private StoreBondDetailService storeBondDetailService;

	@PostConstruct
	public void init() {
	}

	/**
	 * 商家账号余额
	 * 
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField(
		@SerializeField(clazz = StoreAccount.class, includes = { "balance", "frozenMoney", "bondMoney" }))
	public ResponseInfo get(HttpServletRequest request) throws GlobalException {
		// The store comes from the request context, not from a parameter.
		Store store = SystemContextUtils.getStore(request);
		// Uses the service inherited from the base controller and looks up the account by the
		// store's id, so the account row shares the store's key; the annotation limits output to
		// balance, frozenMoney and bondMoney.
		return new ResponseInfo(service.findById(store.getId()));
	}

	/**
	 * 商家账号明细列表（分页）
	 * 
	 * @param request
	 * @param pageable
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/detailpage", method = RequestMethod.GET)
	@MoreSerializeField(
		@SerializeField(clazz = StoreAccountDetail.class, includes = { "businessNo", "capitalChangeType", "calculatorType", "createTime", "remark", "money", "beforeMoney" }))
	public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = { "createTime" }, direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Both filters are optional raw strings: if a parameter is absent, getParameter returns
		// null and that null goes on to the service; by default the page is sorted by createTime,
		// newest first.
		String capitalChangeType = request.getParameter("capitalChangeType");
		String calculatorType = request.getParameter("calculatorType");
		// The detail service takes the store id as a String, so the Integer id is converted here.
		return storeAccountDetailService.detailPage(store.getId().toString(), capitalChangeType, calculatorType, pageable);
	}

	/**
	 * 提现记录（分页）
	 * 
	 * @param request
	 * @param pageable
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/presentpage", method = RequestMethod.GET)
	@MoreSerializeField(
		@SerializeField(clazz = StorePresent.class, includes = { "presentCode", "money", "tradeNo", "status", "createTime", "finshTime", "remark" }))
	public ResponseInfo presentPage(HttpServletRequest request, @PageableDefault(sort = { "createTime" }, direction = Sort.Direction.DESC) Pageable pageable)
			throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// presentCode and status are passed through unparsed; an absent parameter becomes null.
		String presentCode = request.getParameter("presentCode");
		String status = request.getParameter("status");
		return storePresentService.presentPage(store.getId().toString(), presentCode, status, pageable);
	}

	/**
	 * 企业一级账号充值 生成tradeNo
	 * 
	 * @param amount 金额
	 * @return
	 */
	@GetMapping("/recharge")
	@MoreSerializeField(@SerializeField(clazz = StoreRecharge.class, includes = { "id", "businessNo", "money" }))
	public ResponseInfo recharge(@RequestParam String amount, HttpServletRequest request) throws GlobalException {
		Double realAmount = null;
		try {
			// Any text that Double.parseDouble accepts passes, e.g. "12.5" becomes 12.5, while
			// "abc" or an empty string throws and is reported as ILLEGAL_PARAM.
			realAmount = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
		Store store = SystemContextUtils.getStore(request);
		// Only the id, businessNo and money of the recharge record created for this store are sent
		// back.
		return new ResponseInfo(storeRechargeService.generateTradeNo(store.getId(), store.getStoreName(), realAmount));
	}

	/**
	 * 企业提现申请
	 * 
	 * @param bean
	 * @return
	 */
	@PostMapping("/present")
	@MoreSerializeField(@SerializeField(clazz = StorePresent.class, includes = { "id", "presentCode", "money" }))
	public ResponseInfo present(@RequestBody @Valid StoreTradeDTO bean, BindingResult result, HttpServletRequest request) throws Exception {
		// Bean validation errors are handled by the base class before the store or service is
		// touched.
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// Overwrites any id in the body with the logged-in store's id, so a withdrawal is always
		// filed for the caller's own store.
		bean.setId(store.getId());
		return storePresentService.present(bean);
	}

	/**
	 * 《保证金明细页面》
	 * 
	 * @return
	 * @throws Exception
	 */
	@GetMapping("/bondDetails")
	public ResponseInfo bondDetails(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Store store = SystemContextUtils.getStore(request);
		return storeBondDetailService.bondDetails(store.getId());
	}

	/**
	 * 《商家发起退款》
	 * 
	 * @param request
	 * @param id
	 * @return
	 */
	@GetMapping("/sendback")
	public ResponseInfo sendback(HttpServletRequest request, Integer id) throws Exception {
		Store store = SystemContextUtils.getStore(request);
		// id is an optional query parameter and may be null; the service gets it together with the
		// store id.
		return storeBondDetailService.sendback(id, store.getId());
	}

	/**
	 * 《选择记录里面的补充多余保证金》
	 * 
	 * @param object
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@PostMapping("/supplement")
	public ResponseInfo supplement(@RequestBody JSONObject object, HttpServletRequest request) throws Exception {
		Store store = SystemContextUtils.getStore(request);
		// JSONObject.put replaces any storeId the client sent, so the supplement always applies to
		// the caller's store.
		object.put("storeId", store.getId());
		return storeBondDetailService.supplement(object);
	}

	// 商家主动申请退出操作
	@GetMapping("/quit")
	public ResponseInfo quit(HttpServletRequest request, Integer id) throws Exception {
		Store store = SystemContextUtils.getStore(request);
		// Like sendback, passes the raw query id together with the caller's store id.
		return storeBondDetailService.quit(id, store.getId());
	}

	// 保证金检测
	@GetMapping("/detection")
	public ResponseInfo detection(HttpServletRequest request) throws Exception {
		Store store = SystemContextUtils.getStore(request);
		return storeBondDetailService.detection(store.getId());
	}

}
