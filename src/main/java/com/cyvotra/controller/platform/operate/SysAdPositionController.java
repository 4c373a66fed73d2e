/*
 * Handles admin maintenance of ad positions: filtered paging, lookup with attached ads, creation,
 * update, code checks, enable and disable, a short list and a grouped view. Creation and update
 * keep positionCode unique by asking SysAdPositionService for a record with the same code before
 * writing, and a match returns an ADPOSITION_ALREADY_EXIST response rather than throwing.
 * validPositionCode lets clients run a code check before they submit. Paging, lookup and listing
 * use BaseController helpers together with the filter specs registered in init.
 */
package com.cyvotra.controller.platform.operate;

import com.cyvotra.article.domain.Article;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.OtherErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.system.domain.SysAd;
import com.cyvotra.system.domain.SysAdPosition;
import com.cyvotra.system.service.SysAdPositionService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/sysadposition")
@RestController
public class SysAdPositionController extends BaseController<SysAdPosition, Integer> {

	@Autowired
	private SysAdPositionService sysAdPositionService;

	@PostConstruct
	public void init() {
		// Name and code match by LIKE, and isEnable matches by equality on a Boolean value, as the
		// spec strings read.
		String[] queryParams = { "positionName_LIKE", "positionCode_LIKE", "isEnable_EQ_Boolean" };
		super.setQueryParams(queryParams);
	}

	/***
	 * 广告位置分页列表，不显示关联广告
	 * 
	 * @param request
	 * @param pageable
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField(@SerializeField(clazz = SysAdPosition.class, includes = { "id", "isEnable", "positionCode", "positionName", "remark" }))
	public ResponseInfo page(HttpServletRequest request, Pageable pageable) throws GlobalException {
		// No @PageableDefault is declared, so ordering comes from the request's sort parameter or
		// the framework default.
		return super.getPage(request, pageable, false);

	}

	/**
	 * 获取广告位置：编辑广告位置时显示与其关联的广告名称
	 * 
	 * @param id
	 * @return
	 * @throws GlobalException
	 */
	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField({
			// sysAds is included so the edit view lists the ads attached to this position, each
			// with its linked objects cut down to ids and names.
			@SerializeField(clazz = SysAdPosition.class, includes = { "id", "isEnable", "positionCode", "positionName", "remark", "sysAds" }),
			@SerializeField(clazz = SysAd.class, includes = { "id", "title", "isTarget", "isShow", "linkType", "linkUrl", "productId", "storeId", "articleId",
					"articleCateId", "productCateId", "pictureId", "resourcesSpaceData", "product", "store", "article", "productCategory" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "ownerType" , "resourceType" , "refCount" , "alias" , "dimensions" , "size" , "url"  }),
			@SerializeField(clazz = Product.class, includes = { "id", "name"  }), @SerializeField(clazz = Store.class, includes = { "id", "storeName"  }),
			@SerializeField(clazz = Article.class, includes = { "id", "title"  }),
			@SerializeField(clazz = ProductCategory.class, includes = { "id", "cateName" }) })
	public ResponseInfo get(Integer id) throws GlobalException {
		return super.get(id);
	}

	/***
	 * 添加广告位置
	 * @param sysAdPosition
	 * @return
	 * @throws GlobalException
	 */
	@Override
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid SysAdPosition sysAdPosition, BindingResult result) throws GlobalException {
		// Validation errors are handled before the lookup, so an invalid body never reaches the
		// uniqueness query.
		this.validateBindingResult(result);
		// The key names an equality test on positionCode as a String, and the value array holds
		// the single code to match.
		Map<String, String[]> params = new HashMap<>(16);
		params.put("EQ_positionCode_String", new String[] { sysAdPosition.getPositionCode() });
		SysAdPosition existing = sysAdPositionService.findOne(params, true);
		// Example: saving code home_top while another position already uses home_top returns the
		// error code and message, and nothing is saved.
		if (existing != null) {
			return new ResponseInfo(OtherErrorCodeEnum.ADPOSITION_ALREADY_EXIST.getCode(), OtherErrorCodeEnum.ADPOSITION_ALREADY_EXIST.getDefaultMessage());
		}
		return new ResponseInfo(sysAdPositionService.save(sysAdPosition));

	}
	
	/***
	 * 校验位置编码
	 * @param positionCode
	 * @param id
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/validPositionCode", method = RequestMethod.GET)
	public ResponseInfo validPositionCode(@NotNull String positionCode, Integer id) throws GlobalException {
		// The code and the optional id both go to the service, which decides whether the code is
		// available.
		Boolean result = sysAdPositionService.validPositionCode(positionCode, id);
		// An available code gives a success response with payload true; otherwise the error code
		// comes back with payload false, so clients can read either field.
		if (result) {
			return new ResponseInfo(true);
		} else {
			return new ResponseInfo(OtherErrorCodeEnum.ADPOSITION_ALREADY_EXIST.getCode(), OtherErrorCodeEnum.ADPOSITION_ALREADY_EXIST.getDefaultMessage(),false );
		}

	}

	/**
	 * 修改广告位置
	 * @param sysAdPosition
	 * @return
	 * @throws GlobalException
	 */
	@Override
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid SysAdPosition sysAdPosition, BindingResult result) throws GlobalException {
		this.validateBindingResult(result);
		// The stored record supplies the current code for comparison; the uniqueness check below
		// runs only when the code changes.
		SysAdPosition old = sysAdPositionService.findById(sysAdPosition.getId());
		// Skipping an unchanged code keeps a position from colliding with itself: old code A
		// resubmitted as A passes, while A changed to B fails if another position holds B.
		if (!old.getPositionCode().equals(sysAdPosition.getPositionCode())) {
			Map<String, String[]> params = new HashMap<>(16);
			params.put("EQ_positionCode_String", new String[] { sysAdPosition.getPositionCode() });
			SysAdPosition existing = sysAdPositionService.findOne(params, true);
			if (existing != null) {
				return new ResponseInfo(OtherErrorCodeEnum.ADPOSITION_ALREADY_EXIST.getCode(), OtherErrorCodeEnum.ADPOSITION_ALREADY_EXIST.getDefaultMessage());
			}
		}
		// The success response carries no body, while save returns the saved entity.
		sysAdPositionService.update(sysAdPosition);
		return new ResponseInfo();

	}
	

	/***
	 * 显示
	 * @param id
	 * @return ResponseInfo
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/enable", method = RequestMethod.GET)
	public ResponseInfo enable(Integer id) throws GlobalException {
		// Loads the stored position and changes only isEnable, so every other field is written
		// back as stored; disable does the same with false.
		SysAdPosition position = sysAdPositionService.findById(id);
		position.setIsEnable(true);
		sysAdPositionService.update(position);
		return new ResponseInfo();
	}

	/***
	 * 不显示
	 * @param id
	 * @return ResponseInfo
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/disable", method = RequestMethod.GET)
	public ResponseInfo disable(Integer id) throws GlobalException {
		SysAdPosition position = sysAdPositionService.findById(id);
		position.setIsEnable(false);
		sysAdPositionService.update(position);
		return new ResponseInfo();
	}

	/**
	 * 获得广告位置列表
	 * @param request
	 * @param paginable
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping("/list")
	@MoreSerializeField(@SerializeField(clazz = SysAdPosition.class, includes = { "id", "positionName", "positionCode" }))
	public ResponseInfo list(HttpServletRequest request, Paginable paginable) throws GlobalException {
		// Uses getList with a Paginable rather than a Pageable, and keeps only id, name and code
		// for each position.
		return super.getList(request, paginable, false);
	}
	
	/**
	 * 按广告位置分组的广告组合
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping("/grouopList")
	@MoreSerializeField({@SerializeField(clazz = com.cyvotra.system.domain.SysAd.class, includes = { "id", "title", "resourcesSpaceData"  }),
		@SerializeField(clazz = ResourcesSpaceData.class,includes = { "id", "url", "resourceType"  })})
	public ResponseInfo groupList() throws GlobalException{
		// The service builds the grouped map, and the annotation keeps each ad to id, title and
		// its picture's id, url and resourceType.
		return new ResponseInfo(sysAdPositionService.getGroupMapByParam(true));
		
	}

}
