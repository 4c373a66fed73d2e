/*
 * Creates, edits and lists stores. Creation checks the name and owner username, saves the store
 * with fixed starting statuses, then adds an owner user, an account row and a statistics row keyed
 * by the new id. Editing copies only the non-null simple fields of the request onto the stored
 * store and its info, skips the FIXED names, and keeps the owner's contacts and password in step.
 * The small toggles change one field of a managed store and rely on commit to write it.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.service.MemberService;
import com.cyvotra.store.dao.StoreAccountDao;
import com.cyvotra.store.dao.StoreStatisticsDao;
import com.cyvotra.store.dao.StoreUserDao;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreInfo;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.service.StoreService;
import com.cyvotra.store.service.StoreUserService;

import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.Pageable;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreServiceImpl extends BaseServiceImpl<Store, Integer> implements StoreService {

	/**
	 * copyValues never overwrites these properties, so identity, timestamps, the self-shop flag,
	 * the linked member and the owner username keep their stored values during edits.
	 */
	private static final List<String> FIXED = Arrays.asList("id", "createTime", "updateTime", "hasDeleted",
			"selfShop", "memberId", "storeUsername");

	@Autowired
	private StoreUserDao storeUserDao;
	@Autowired
	private StoreAccountDao storeAccountDao;
	@Autowired
	private StoreStatisticsDao storeStatisticsDao;
	/**
	 * Injected lazily, so a proxy resolves the user service on its first call.
	 */
	@Autowired
	@Lazy
	private StoreUserService storeUserService;
	@Autowired
	private MemberService memberService;
	@Autowired
	private PasswordEncoder passwordEncoder;

	@Override
	@Transactional
	public ResponseInfo saveStore(Store store) {
		return create(store);
	}

	@Override
	@Transactional
	public ResponseInfo saveSelfStore(Store store) {
		store.setSelfShop(true);
		return create(store);
	}

	private ResponseInfo create(Store store) {
		// Both uniqueness checks run before anything is written, so a clash leaves no partial
		// store.
		if (!validName(store.getStoreName(), null)) {
			return error(StoreErrorCodeEnum.STORENAME_ALREADY_EXIST);
		}
		if (!storeUserService.validUsername(store.getStoreUsername())) {
			return error(StoreErrorCodeEnum.STOREUSERNAME_ALREADY_EXIST);
		}
		Member member = memberService.findById(store.getMemberId());
		// A missing member is allowed, and the member username then stays as sent.
		if (member != null) {
			store.setMemberUsername(member.getUsername());
		}
		// New stores start switched on, enabled, audit passed and with free pay status set,
		// whatever the request carried.
		store.setStatus(Store.STORE_STATUS_ON);
		store.setEnabled(true);
		store.setAuditResults(Store.STORE_AUDIT_PASS);
		store.setFreePayStatus(Store.PAY_STATUS_YES);
		// The store is saved first because its generated id keys the owner user, the account row
		// and the statistics row.
		Store saved = dao.save(store);
		StoreUser owner = new StoreUser();
		owner.setUsername(store.getStoreUsername());
		owner.setPassword(passwordEncoder.encode(store.getPassword()));
		owner.setMobile(store.getContactMobile());
		owner.setEmail(store.getContactMail());
		owner.setEnabled(true);
		owner.setOwner(true);
		owner.setStoreId(saved.getId());
		storeUserDao.save(owner);
		storeAccountDao.createFor(saved.getId());
		storeStatisticsDao.createFor(saved.getId());
		return new ResponseInfo(saved.getId());
	}

	@Override
	@Transactional
	public ResponseInfo updateStore(Store store) {
		return modify(store);
	}

	@Override
	@Transactional
	public ResponseInfo updateSelfStore(Store store) {
		return modify(store);
	}

	/** 改店铺与入驻资料中有值的字段，并同步店主的手机与邮箱 */
	private ResponseInfo modify(Store store) {
		Store saved = dao.getOne(store.getId());
		// The name check runs only when a new name is sent, and it passes the store's own id.
		if (store.getStoreName() != null && !validName(store.getStoreName(), store.getId())) {
			return error(StoreErrorCodeEnum.STORENAME_ALREADY_EXIST);
		}
		// Null fields in the request leave stored values as they are, so a partial update needs
		// only the changed fields.
		copyValues(store, saved);
		if (store.getStoreInfo() != null) {
			if (saved.getStoreInfo() == null) {
				saved.setStoreInfo(new StoreInfo());
			}
			copyValues(store.getStoreInfo(), saved.getStoreInfo());
		}
		StoreUser owner = storeUserService.findSelfUser(saved.getId());
		if (owner != null) {
			// Contacts are read from the saved store after copying, so the owner gets the merged
			// values even when the request omitted them.
			owner.setMobile(saved.getContactMobile());
			owner.setEmail(saved.getContactMail());
			// A blank or missing password keeps the current one.
			if (StringUtils.isNotBlank(store.getPassword())) {
				owner.setPassword(passwordEncoder.encode(store.getPassword()));
			}
		}
		return new ResponseInfo();
	}

	private static void copyValues(Object from, Object to) {
		BeanWrapper source = new BeanWrapperImpl(from);
		BeanWrapper target = new BeanWrapperImpl(to);
		for (PropertyDescriptor property : source.getPropertyDescriptors()) {
			String name = property.getName();
			// Simple value types cover primitives, wrappers, strings, numbers, dates and enums, so
			// collections and entity references are never copied, and a read-only target property
			// is skipped.
			if (!FIXED.contains(name) && BeanUtils.isSimpleValueType(property.getPropertyType())
					&& target.isWritableProperty(name) && source.getPropertyValue(name) != null) {
				target.setPropertyValue(name, source.getPropertyValue(name));
			}
		}
	}

	@Override
	public Boolean validName(String storeName, Integer id) {
		return isFree("EQ_storeName", storeName, id);
	}

	@Override
	public Boolean validIdcard(String idCard, Integer id) {
		return isFree("EQ_storeInfo.idCard", idCard, id);
	}

	@Override
	public Boolean validBlNo(String blNo, Integer id) {
		return isFree("EQ_storeInfo.blNo", blNo, id);
	}

	@Override
	public Boolean validContactName(String contactName, Integer id) {
		return isFree("EQ_contactName", contactName, id);
	}

	private boolean isFree(String key, String value, Integer id) {
		return isFree(Collections.singletonMap(key, new String[] { value }), id);
	}

	@Override
	public ResponseInfo getLivePage(HttpServletRequest request, Pageable pageable) {
		Map<String, String[]> params = new HashMap<>();
		// Only non-self stores are listed, and absent request parameters give null filter arrays.
		params.put("EQ_selfShop", new String[] { "false" });
		params.put("LIKE_storeName", request.getParameterValues("storeName"));
		params.put("EQ_auditResults", request.getParameterValues("auditResults"));
		params.put("EQ_freePayStatus", request.getParameterValues("freePayStatus"));
		return new ResponseInfo(getPage(params, pageable, false));
	}

	@Override
	@Transactional
	public ResponseInfo status(Map<String, Object> map) {
		Store store = dao.getOne(Integer.valueOf(map.get("id").toString()));
		store.setStatus(Integer.valueOf(map.get("status").toString()));
		// Enabled follows the status: it is true only when the status equals the on status, so any
		// other code disables the store.
		store.setEnabled(Store.STORE_STATUS_ON.equals(store.getStatus()));
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo productaudit(Map<String, Object> map) {
		Store store = dao.getOne(Integer.valueOf(map.get("id").toString()));
		// Boolean.valueOf is true only for the text "true", ignoring case; any other text turns
		// the flag off.
		store.setIsProductAuditEnable(Boolean.valueOf(map.get("isProductAuditEnable").toString()));
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo wechatenable(Map<String, Object> map) {
		Store store = dao.getOne(Integer.valueOf(map.get("id").toString()));
		store.setIsWechatEnable(Boolean.valueOf(map.get("isWechatEnable").toString()));
		return new ResponseInfo();
	}

	private static ResponseInfo error(StoreErrorCodeEnum e) {
		return new ResponseInfo(e.getCode(), e.getDefaultMessage());
	}
}
