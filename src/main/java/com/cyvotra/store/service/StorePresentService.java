/*
 * Declares the store withdrawal flow. A store applies after its payment password is checked, which
 * moves money from balance to frozen funds. The platform then audits the request, paying out
 * through the gateway or returning the money to the balance.
 */
package com.cyvotra.store.service;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.StoreTradeDTO;
import com.cyvotra.store.domain.StorePresent;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;

public interface StorePresentService extends BaseService<StorePresent, Integer> {

	/** 一个店铺的提现记录 */
	ResponseInfo presentPage(String storeId, String presentCode, String status, Pageable pageable);

	/** 申请提现：校验支付密码，从余额转入冻结金额 */
	ResponseInfo present(StoreTradeDTO bean);

	/** 平台查看的提现记录，条件 presentCode、storeName、status 取自请求 */
	ResponseInfo getPresentPage(Pageable pageable, HttpServletRequest request);

	/** {id, status, remark} 审核提现：通过时经支付网关打款，拒绝时退回余额 */
	ResponseInfo audit(JSONObject object);
}
