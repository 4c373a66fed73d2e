/*
 * Serves the platform's store administration endpoints under /store: listing, fetching, creating
 * and updating stores, checking that names, usernames, phones, contact mails, ID cards and BlNo
 * values are not already taken, switching status flags, and streaming images from the upload
 * location. Paging and single fetch go through BaseController, with init registering the filters
 * it accepts and the serialization annotations trimming the JSON. Writes, checks and flag changes
 * are handed to StoreService or StoreUserService. The /page list shows only stores whose selfShop
 * is false, and save sets selfShop to false on every store it creates, so stores created here can
 * appear in that list.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.wechat.util.client.HttpUtil;
import com.cyvotra.member.domain.Member;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.resource.domain.UploadFtp;
import com.cyvotra.resource.service.UploadFtpService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreInfo;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.store.domain.StoreSettlementAccount;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.service.StoreService;
import com.cyvotra.store.service.StoreUserService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value={"/store"})
@RestController
public class StoreController extends BaseController<Store,Integer> {
	
	static Logger logger = LoggerFactory.getLogger(StoreController.class);
	@Autowired
	private StoreService storeService;
	@Autowired
	private StoreUserService storeUserService;
	@Autowired
	private UploadFtpService uploadFtpService;
	// Used to build the upload base in dowload when no UploadFtp record is found.
	@Value("${upload.url}")
	private String uploadUrl;
	
	@PostConstruct
	public void init(){
		// Each entry names a request filter with a comparison suffix such as LIKE, EQ, GTE or LTE
		// and, for some, a value type such as Integer or Date; the base controller interprets them
		// for its paging methods.
		String[] queryParams = {"storeName_LIKE","storeUsername_LIKE","levelId_EQ_Integer","storeType_EQ_Integer","saleCateId_EQ_Integer","[startTime,createTime]_GTE_Date","[endTime,createTime]_LTE_Date","status_EQ_Integer","auditResults_EQ_Integer"};
		super.setQueryParams(queryParams);
	}
	
	
	// Streams an image back to the client only when imageUrl lies under the upload base; any other
	// request gets the headers below and an empty body.
	@RequestMapping("/loadingImage")
	public void dowload(HttpServletRequest request,HttpServletResponse response){
		// These headers are set before the URL check, so even a refused request is answered as an
		// uncacheable JPEG.
		response.setDateHeader("Expires", 0);  
        response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");  
        response.addHeader("Cache-Control", "post-check=0, pre-check=0");  
        response.setHeader("Pragma", "no-cache");  
        response.setContentType("image/jpeg");  
        String imageUrl = request.getParameter("imageUrl");
        // 只读取上传位置下的图片：上传 FTP 的访问地址，未配置上传 FTP 时为本程序的 upload.url
        UploadFtp ftp = uploadFtpService.findOne(new HashMap<>(), false);
        // Without an FTP record, the request URL minus the request URI leaves scheme, host and
        // port; the context path and upload.url are then appended, e.g. context "/ctx" and
        // upload.url "/upload" give the host followed by "/ctx/upload".
        String uploadBase = ftp != null ? ftp.getUrl() : StringUtils.removeEnd(request.getRequestURL().toString(),
        		request.getRequestURI()) + request.getContextPath() + uploadUrl;
        // stripEnd removes any trailing slashes before exactly one is added, so a base ending
        // "/upload" or "/upload/" both require the prefix "/upload/". A null imageUrl, the bare
        // base itself, or anything outside it is refused.
        if (imageUrl == null || !imageUrl.startsWith(StringUtils.stripEnd(uploadBase, "/") + "/")) {
        	return;
        }
        try {
        	// The bytes returned by HttpUtil.readURLImage are written in one call. An IOException
        	// is only logged by its message, so the client receives whatever was already sent.
        	ServletOutputStream out = response.getOutputStream();
			out.write(HttpUtil.readURLImage(imageUrl));  
			out.close(); 
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
	}
	
	@RequestMapping(value = "/page",method = RequestMethod.GET)
	@MoreSerializeField({
			@SerializeField(clazz = Store.class, includes = {"id","storeName","storeUsername","storeType","status","createTime","storeInfo","productCategory","storeLevel"}),
			@SerializeField(clazz = ProductCategory.class, includes ={"id","cateName"}),
			@SerializeField(clazz = StoreLevel.class, includes ={"id","levelName"}),
			@SerializeField(clazz = StoreInfo.class, includes = {"id","address"})
	})
	public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort="createTime", direction=Sort.Direction.DESC) Pageable pageable)
			throws GlobalException {
		// The three filters below are put after the client's parameters, so they replace any
		// client value under the same key.
		Map<String, String[]> params = super.getCommonParams(request);
		params.put("EQ_selfShop_Boolean", new String[]{"false"});
		params.put("EQ_auditResults_Integer", new String[]{Store.STORE_AUDIT_PASS.toString()});
		params.put("EQ_freePayStatus_Integer", new String[]{Store.PAY_STATUS_YES.toString()});
		return new ResponseInfo(storeService.getPage(params, pageable, false));
	}
	
	
	// Overrides only to attach serialization filters: ResourcesSpaceData is trimmed for
	// storeLogoResource, and the member contributes only its username.
	@Override
	@RequestMapping(value = "/get",method = RequestMethod.GET)
	@MoreSerializeField({
			@SerializeField(clazz = Store.class, includes = {"id", "memberUsername", "storeName", "storeUsername",
					"storeType", "status", "contactName", "contactMail", "contactMobile", "isProductAuditEnable",
					"isWechatEnable", "auditOpinion", "auditResults", "storeInfo", "storeSettlementAccountList",
					"freePayStatus", "freePayType", "productCategory", "storeLogoResource", "member"}),
			@SerializeField(clazz = Member.class, includes = { "username" }),
			@SerializeField(clazz = ProductCategory.class, includes = { "id", "cateName" }),
			@SerializeField(clazz = StoreSettlementAccount.class, includes = { "id", "isDefault", "accountType",
					"account", "accountName", "bankExt", "bankName" }),
			@SerializeField(clazz = StoreInfo.class, excludes = { "store", "createTime", "updateTime",
					"updateUser", "createUser" }),
			@SerializeField(clazz = ResourcesSpaceData.class, excludes = { "space", "store", "createTime", "updateTime","storeId", "updateUser",
					"createUser","memberId","member"}) })
	public ResponseInfo get(Integer id) throws GlobalException {
		return super.get(id);
	}
	
	
	
	@Override
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid Store store, BindingResult result) throws GlobalException {
		// The duplicate check runs before validateBindingResult, so a member who already owns a
		// store gets STORE_ALREADY_EXIST even when the rest of the body is invalid.
		Integer memberId = store.getMemberId();
		super.validateId(memberId);
		Map<String, String[]> params = new HashMap<String, String[]>(16);
		params.put("EQ_memberId_Integer", new String[] { memberId.toString() });
		// Looks up a store by memberId; any hit, whatever its state, blocks the new store.
		Store existing = storeService.findOne(params, true);
		if (existing != null) {
			return new ResponseInfo(StoreErrorCodeEnum.STORE_ALREADY_EXIST.getCode(),
					StoreErrorCodeEnum.STORE_ALREADY_EXIST.getDefaultMessage());
		}
		super.validateBindingResult(result);
		// Forcing selfShop false here is what lets the new store match the selfShop filter applied
		// in page.
		store.setSelfShop(false);
		return storeService.saveStore(store);
	}
	
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(HttpServletRequest request, @RequestBody @Valid Store store, BindingResult result)
			throws GlobalException {
		// Validation runs before the service call, so an invalid body never reaches updateStore.
		super.validateBindingResult(result);
		return storeService.updateStore(store);
	}
	
	// The service returns true when the name is free. The optional id is passed on with it, so the
	// check is made relative to that store.
	@RequestMapping(value = "/validName",method = RequestMethod.GET)
	public ResponseInfo validName(@NotNull String validName,Integer id) throws GlobalException {
		Boolean result = storeService.validName(validName,id);
		return result ? new ResponseInfo(true) : new ResponseInfo(StoreErrorCodeEnum.STORENAME_ALREADY_EXIST.getCode(),StoreErrorCodeEnum.STORENAME_ALREADY_EXIST.getDefaultMessage(), false);
	}
	@RequestMapping(value = "/validUsername",method = RequestMethod.GET)
	public ResponseInfo validUsername(@NotNull String validUsername) throws GlobalException {
		Boolean result = storeUserService.validUsername(validUsername);
		return result ? new ResponseInfo(true) : new ResponseInfo(StoreErrorCodeEnum.STOREUSERNAME_ALREADY_EXIST.getCode(),StoreErrorCodeEnum.STOREUSERNAME_ALREADY_EXIST.getDefaultMessage(), false);
	}
	@RequestMapping(value = "/validPhone",method = RequestMethod.GET)
	public ResponseInfo validPhone(@NotNull String validPhone,Integer id) throws GlobalException {
		// With an id, findSelfUser resolves it to a StoreUser and that user's own id is passed to
		// validPhone; without an id, null is passed. A true result means the phone is accepted.
		Boolean result = null;
		if(id != null){
			 StoreUser storeUser = storeUserService.findSelfUser(id);
			 result = storeUserService.validPhone(validPhone,storeUser.getId());
		}else{
			result = storeUserService.validPhone(validPhone,null);
		}
		return result ? new ResponseInfo(true) : new ResponseInfo(StoreErrorCodeEnum.STORE_PHONE_EXIST.getCode(),StoreErrorCodeEnum.STORE_PHONE_EXIST.getDefaultMessage(), false);
	}
	@RequestMapping(value = "/validContactMail",method = RequestMethod.GET)
	public ResponseInfo validContactMail(@NotNull String validContactMail,Integer id) throws GlobalException {
		Boolean result = null;
		// Same pattern as validPhone, applied to the contact mail through validEmail.
		if(id != null){
			 StoreUser storeUser = storeUserService.findSelfUser(id);
			 result = storeUserService.validEmail(validContactMail,storeUser.getId());
		}else{
			result = storeUserService.validEmail(validContactMail,null);
		}
		return result ? new ResponseInfo(true) : new ResponseInfo(StoreErrorCodeEnum.STORE_EMAIL_EXIST.getCode(),StoreErrorCodeEnum.STORE_EMAIL_EXIST.getDefaultMessage(), false);
	}

	@RequestMapping(value = "/validIdcard",method = RequestMethod.GET)
	public ResponseInfo validIdcard(@NotNull String validIdcard,Integer id) throws GlobalException {
		Boolean result = storeService.validIdcard(validIdcard,id);
		return result ? new ResponseInfo(true) : new ResponseInfo(StoreErrorCodeEnum.IDCARD_ALREADY_EXIST.getCode(),StoreErrorCodeEnum.IDCARD_ALREADY_EXIST.getDefaultMessage(), false);
	}
	@RequestMapping(value = "/validBlNo",method = RequestMethod.GET)
	public ResponseInfo validBlNo(@NotNull String validBlNo,Integer id) throws GlobalException {
		Boolean result = storeService.validBlNo(validBlNo,id);
		return result ? new ResponseInfo(true) : new ResponseInfo(StoreErrorCodeEnum.BLNO_ALREADY_EXIST.getCode(),StoreErrorCodeEnum.BLNO_ALREADY_EXIST.getDefaultMessage(), false);
	}
	
	// Although declared as an override with a cacheable flag, the flag is never read; paging and
	// filtering happen in getLivePage with the raw request, not through the registered query
	// filters.
	@Override
	@RequestMapping(value = "/livepage", method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = Store.class, includes = { "id", "storeName","storeUsername",
			"storeType", "auditResults","createTime","storeInfo","freePayStatus","storeLevel","productCategory" }),
			@SerializeField(clazz = ProductCategory.class, includes =  { "id", "cateName", "bondPrice" }),
			@SerializeField(clazz = StoreLevel.class, includes =  { "id", "levelName" }),
			@SerializeField(clazz = StoreInfo.class, includes =  { "address" }),
	})
	public ResponseInfo getPage(HttpServletRequest request, @PageableDefault(sort="createTime", direction=Sort.Direction.DESC) Pageable pageable, boolean cacheable)
			throws GlobalException {
		return storeService.getLivePage(request, pageable);
	}
	
	// The raw JSON map is passed unchanged to the service, which reads its keys; the same holds
	// for productaudit and wechatenable below.
	@RequestMapping(value = "/status", method = RequestMethod.POST)
	public ResponseInfo status(@RequestBody Map<String,Object> map) throws GlobalException {
		return storeService.status(map);
	}
	
	@RequestMapping(value = "/productaudit", method = RequestMethod.POST)
	public ResponseInfo productaudit(@RequestBody Map<String,Object> map) throws GlobalException {
		return storeService.productaudit(map);
	}
	
	@RequestMapping(value = "/wechatenable", method = RequestMethod.POST)
	public ResponseInfo wechatenable(@RequestBody Map<String,Object> map) throws GlobalException {
		return storeService.wechatenable(map);
	}
	
	
}
