/*
 * Manages the accounts of the current store: paged listing, lookup, create, update, delete, enable
 * and disable, plus availability checks for phone, mail and username, and the menu routing tree.
 * Each endpoint that loads or changes a user by id first calls checkStore from BaseStoreController
 * with the current store id. That id comes from the request parameter, or from currentStoreId via
 * RequestContextHolder where the method has no request parameter. Data access goes through
 * StoreUserService; get uses the inherited service field instead.
 */
package com.cyvotra.controller.store.user;

import com.cyvotra.auth.domain.vo.SortMenuVO;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.domain.StoreUserRole;
import com.cyvotra.store.service.StoreUserService;
import com.cyvotra.util.SystemContextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 店铺用户管理
 */
@RequestMapping("/storeuser")
@RestController
public class StoreUserController extends BaseStoreController<StoreUser, Integer> {

	@Autowired
	private StoreUserService storeUserService;

	@PostConstruct
	public void init() {
		// Only a partial-match username filter is accepted from the request.
		String[] queryParams = { "username_LIKE" };
		super.setQueryParams(queryParams);
	}

	/**
	 * Results are ordered by id ascending when the client gives no sort.
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField(
			@SerializeField(clazz = StoreUser.class, includes = { "id", "username", "enabled", "lastLoginIp", "lastLoginTime",
					"createTime", "roleString" }))
	public ResponseInfo page(HttpServletRequest request,@PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		Map<String, String[]> params = super.getCommonParams(request);
		// Both filters are added after the common params, so they replace client values under the
		// same keys: results stay within the current store and exclude owner accounts.
		params.put("EQ_storeId_Integer",
				new String[] { SystemContextUtils.getStore(request).getId() + "" });
		params.put("EQ_owner_Boolean", new String[] { "false" });
		// The service builds the ResponseInfo itself, so it is returned as is.
		return storeUserService.getStoreUserPage(pageable,params);
		
	}

	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField({
			@SerializeField(clazz = StoreUser.class, includes = { "id", "username", "enabled", "mobile", "email",
					"roles" }),
			@SerializeField(clazz = StoreUserRole.class, includes = { "id", "roleName" }) })
	public ResponseInfo get(Integer id) throws GlobalException {
		// The store check runs before service.get, which comes from the base controller.
		checkStore(id, currentStoreId());
		return new ResponseInfo(service.get(id));
	}

	/**
	 * Supplies the store id to endpoints whose signature has no request; currentRequestAttributes
	 * throws IllegalStateException when called outside a request thread.
	 */
	private Integer currentStoreId() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
				.getRequest();
		return SystemContextUtils.getStore(request).getId();
	}

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Validated(StoreUser.First.class) StoreUser storeUser, BindingResult result,HttpServletRequest request) throws Exception {
		// The First validation group applies here and the Second on update; binding errors are
		// raised before the service is called.
		super.validateBindingResult(result);
		// The service receives the request alongside the user and builds the response itself.
		return storeUserService.saveStoreUser(storeUser,request);
	}

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(HttpServletRequest request,
			@RequestBody @Validated(StoreUser.Second.class) StoreUser storeUser,
			BindingResult result) throws Exception {
		super.validateBindingResult(result);
		// The id in the body is checked against the current store before the update.
		checkStore(storeUser.getId(), SystemContextUtils.getStore(request).getId());
		return storeUserService.updateStoreUser(storeUser);
		
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {

		validateBindingResult(result);
		// All ids are checked in one call before any user is loaded.
		checkStore(dels.getIds(), currentStoreId());
		List<StoreUser> users = storeUserService.findAllById(Arrays.asList(dels.getIds()));
		for (StoreUser storeUser : users) {
			// For each loaded user, the roles are cleared and that change is saved before the
			// delete.
			storeUser.setRoles(null);
			storeUserService.update(storeUser);
			storeUserService.delete(storeUser);
		}

		return new ResponseInfo();
	}

	@RequestMapping(value = "/routingList", method = RequestMethod.GET)
	@MoreSerializeField(@SerializeField(clazz = SortMenuVO.class, excludes = { "parentId" }))
	public ResponseInfo routingList() throws GlobalException {

		// routingTree is called with null, and parentId is left out of each serialized menu node.
		return new ResponseInfo(storeUserService.routingTree(null));
	}

	@RequestMapping(value = "/enable", method = RequestMethod.GET)
	public ResponseInfo enable(Integer id) throws GlobalException {
		// Enable and disable share one pattern: store check, load, set the flag, save; only the
		// boolean differs.
		checkStore(id, currentStoreId());
		StoreUser user = storeUserService.findById(id);
		user.setEnabled(true);
		storeUserService.update(user);
		return new ResponseInfo();
	}

	@RequestMapping(value = "/disable", method = RequestMethod.GET)
	public ResponseInfo disable(Integer id) throws GlobalException {
		checkStore(id, currentStoreId());
		StoreUser user = storeUserService.findById(id);
		user.setEnabled(false);
		storeUserService.update(user);
		return new ResponseInfo();
	}

	@RequestMapping(value = "/validPhone", method = RequestMethod.GET)
	public ResponseInfo validPhone(HttpServletRequest request, @NotNull String validPhone, Integer id)
			throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		Boolean result = null;
		// Both branches pass the id, null when absent, so the service gets the same arguments
		// either way; the check is scoped to the current store.
		if (id != null) {
			result = storeUserService.validPhoneForUser(store.getId(),validPhone, id);
		} else {
			result = storeUserService.validPhoneForUser(store.getId(),validPhone, null);
		}

		// A true result yields a success response with data true; false yields STORE_PHONE_EXIST
		// with data false.
		return result ? new ResponseInfo(true)
				: new ResponseInfo(StoreErrorCodeEnum.STORE_PHONE_EXIST.getCode(),
						StoreErrorCodeEnum.STORE_PHONE_EXIST.getDefaultMessage(), false);
	}

	@RequestMapping(value = "/validContactMail", method = RequestMethod.GET)
	public ResponseInfo validContactMail(HttpServletRequest request,@NotNull String validContactMail, Integer id) throws GlobalException {
		Boolean result = null;
		Store store = SystemContextUtils.getStore(request);
		if (id != null) {
			result = storeUserService.validEmailForUser(store.getId(),validContactMail, id);
		} else {
			result = storeUserService.validEmailForUser(store.getId(),validContactMail, null);
		}
		// Follows the same shape as validPhone, with STORE_EMAIL_EXIST on a false result.
		return result ? new ResponseInfo(true)
				: new ResponseInfo(StoreErrorCodeEnum.STORE_EMAIL_EXIST.getCode(),
						StoreErrorCodeEnum.STORE_EMAIL_EXIST.getDefaultMessage(), false);
	}

	@RequestMapping(value = "/validUsername", method = RequestMethod.GET)
	public ResponseInfo validUsername(@NotNull String validUsername) throws GlobalException {
		// Unlike the phone and mail checks, no store id is passed to the service here.
		Boolean result = storeUserService.validUsername(validUsername);
		return result ? new ResponseInfo(true)
				: new ResponseInfo(StoreErrorCodeEnum.STOREUSERNAME_ALREADY_EXIST.getCode(),
						StoreErrorCodeEnum.STOREUSERNAME_ALREADY_EXIST.getDefaultMessage(), false);
	}
}
