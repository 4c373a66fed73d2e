/*
 * Serves two store-side payment endpoints, both resolving the current store from the request
 * context. One reads the enabled payment methods, pulls the balance method out on its own with the
 * store account's balance, and returns the rest as a list of online methods with numeric type
 * codes. The other dispatches a payment by its pay scene to the matching service, returns that
 * service's failure response unchanged when its code is not the success code, and otherwise wraps
 * the service's payment body with the requested pay type.
 */
package com.cyvotra.controller.store.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.constants.WebConstants;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.order.domain.Order;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.promote.service.PromoteService;
import com.cyvotra.promote.service.PromoteSignService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreAccount;
import com.cyvotra.store.service.StoreAccountService;
import com.cyvotra.store.service.StoreBondDetailService;
import com.cyvotra.store.service.StoreRechargeService;
import com.cyvotra.system.domain.Pay;
import com.cyvotra.system.service.PayService;
import com.cyvotra.util.SystemContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 支付控制器
 */
@RestController
public class PayController extends BaseController<MemberAccount, Integer>{

	@Autowired
	private PromoteService promoteService;
	@Autowired
	private StoreBondDetailService storeBondDetailService;
	@Autowired
	private StoreAccountService storeAccountService;
	@Autowired
	private PayService payService;
	@Autowired
	private PromoteSignService promoteSignService;
	@Autowired
	private StoreRechargeService storeRechargeService;
	
	/**
	 * Lists payment options for the store; a paging argument is passed through to the query, so
	 * paging can limit which methods appear.
	 */
	@PostMapping("/getPayInfo")
	public ResponseInfo getPayInfo(HttpServletRequest request, HttpServletResponse response,  
			ModelMap model, Paginable paginable) throws GlobalException {
		Map<String, String[]> params = new HashMap<String, String[]>();
		// Only methods flagged as enabled are returned; the key follows the operator_field_type
		// filter convention used by the list query.
		params.put("EQ_isEnable_Boolean", new String[]{ "true"});
		List<Pay> pays = payService.getList(params, paginable,false);
		JSONObject balance = new JSONObject();
		JSONArray array = new JSONArray();
		if(pays != null && pays.size()>0) {
			for (Pay pay : pays) {
				JSONObject json = new JSONObject();
				json.put("payTypeCode", pay.getPayTypeCode());
				// The balance method is written to its own object rather than the array, and the
				// continue below keeps it out of the online list.
				if("balance".equals(pay.getPayTypeCode())) {
					balance.put("payTypeCode", "balance");
					balance.put("typeVal", 4);
					Store store = SystemContextUtils.getStore(request);
					StoreAccount account = storeAccountService.findById(store.getId());
					// A store with no account record shows a balance of 0.00 instead of failing.
					balance.put("balanceMony", account!=null?account.getBalance():0.00);
					continue;
				}else if("alipay".equals(pay.getPayTypeCode())) {
					json.put("typeVal", 1);
				}else if("wechat".equals(pay.getPayTypeCode())) {
					json.put("typeVal", 2);
				}else if("unionpay".equals(pay.getPayTypeCode())) {
					json.put("typeVal", 3);
				}
				// A code other than the four checked here is still listed, but with only
				// payTypeCode and no typeVal.
				array.add(json);
			}
		}
		
		// If balance is not enabled, the balance entry is sent as an empty object.
		JSONObject jsonData = new JSONObject();
		jsonData.put("balance", balance);
		jsonData.put("otherOnlinePay", array);
		return new ResponseInfo(jsonData);
	}
	
	
	/**
	 * 支付
	 */
	@PostMapping("/pay")
	@ResponseBody
	public ResponseInfo pay(@RequestBody @Valid PayDto pay, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The source is always set to PC here, overriding anything sent in the body.
		pay.setPaySource(Order.ORDERSOURCE_PC);
		Store store = SystemContextUtils.getStore(request);
		JSONObject json = new JSONObject();
		String payBody = "";
		ResponseInfo responseInfo = null;
		// Scenes are matched by enum name; a scene matching none of the four leaves payBody as an
		// empty string and still returns a success response.
		if(WebConstants.PayScene.storePromote.toString().equals(pay.getPayScene())) {
			responseInfo = promoteService.promotePay(pay);
			// The response code is compared as a string, so a numeric code must render the same as
			// the success code's text.
			if(!SystemExceptionEnum.SUCCESSFUL.getCode().equals(responseInfo.getCode().toString())) {
				return responseInfo;
			}
			payBody = responseInfo.getData().toString();
		} else if(WebConstants.PayScene.storeBindConsumerService.toString().equals(pay.getPayScene())) {
			Integer storeId = store.getId();
			// bizContent is a JSON string that must carry consumerServiceId as an integer value,
			// for example {"consumerServiceId":7} gives 7.
			Map<String,Object> bizContent = JSON.parseObject(pay.getBizContent());
			// An existing bond record for this service and store rejects the request before any
			// payment is started.
			if(storeBondDetailService.findByConsumerService(Integer.parseInt(bizContent.get("consumerServiceId").toString()), storeId)!=null) {
				return new ResponseInfo(StoreErrorCodeEnum.STORE_ALREADY_OPEN_CONSUMER_SERVICE.getCode(),
						StoreErrorCodeEnum.STORE_ALREADY_OPEN_CONSUMER_SERVICE.getDefaultMessage());
			}
			ThirdPartyResultDTO res = storeBondDetailService.toOpenService(pay,storeId);
			if(!SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())) {
				return new ResponseInfo(res.getCode(), res.getMessage()); 
			}
			// For this scene the payment body comes from the result message, not from a data
			// field.
			payBody = res.getMessage();
		} else if(WebConstants.PayScene.storeApply.toString().equals(pay.getPayScene())) {
			responseInfo = promoteSignService.promotePay(pay);
			if(!SystemExceptionEnum.SUCCESSFUL.getCode().equals(responseInfo.getCode().toString())) {
				return responseInfo;
			}
			payBody = responseInfo.getData().toString();
		} else if(WebConstants.PayScene.storeRecharge.toString().equals(pay.getPayScene())) {
			responseInfo = storeRechargeService.toRecharge(pay);
			if(!SystemExceptionEnum.SUCCESSFUL.getCode().equals(responseInfo.getCode().toString())) {
				return responseInfo;
			}
			payBody = responseInfo.getData().toString();
		}
		
		json.put("payTypeCode", pay.getPayType());
		json.put("payBody", payBody);
		return new ResponseInfo(json);
	}
	
}
