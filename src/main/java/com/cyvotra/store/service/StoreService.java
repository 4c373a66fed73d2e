/*
 * Declares store administration. Opening a platform or self-operated store also creates the owner
 * login and fund account. Other methods update stores, check name, ID card, licence number and
 * contact name against other stores, page the settled stores, and toggle status, product audit and
 * official-account use. Each check takes the id of the store being edited, and each toggle takes
 * an id plus one flag in a map.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.Store;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;

public interface StoreService extends BaseService<Store, Integer> {

	/** 平台为会员开店：店铺、店主账号与资金账户 */
	ResponseInfo saveStore(Store store);

	ResponseInfo updateStore(Store store);

	/** 开自营店：店铺、店主账号与资金账户 */
	ResponseInfo saveSelfStore(Store store);

	ResponseInfo updateSelfStore(Store store);

	/** 店铺名未被 id 以外的店铺使用时为 true */
	Boolean validName(String storeName, Integer id);

	Boolean validIdcard(String idCard, Integer id);

	Boolean validBlNo(String blNo, Integer id);

	Boolean validContactName(String contactName, Integer id);

	/** 入驻店铺列表，条件 storeName、auditResults、freePayStatus 取自请求 */
	ResponseInfo getLivePage(HttpServletRequest request, Pageable pageable);

	/** {id, status}：开启或关闭店铺 */
	ResponseInfo status(Map<String, Object> map);

	/** {id, isProductAuditEnable}：商品发布是否需审核 */
	ResponseInfo productaudit(Map<String, Object> map);

	/** {id, isWechatEnable}：是否可用微信公众号 */
	ResponseInfo wechatenable(Map<String, Object> map);
}
