/*
 * Handles the current store's product catalogue: paged and plain listing, detail, create, update,
 * batch status changes, delete, search-index updates, item-number checks and the products eligible
 * for a promotion. Endpoints that take product ids first call the inherited checkStore, which
 * reloads each product and throws before any change when one is missing or belongs to another
 * store. Create and update share ckItemNumber to keep item numbers unique within a store. Both
 * refuse to proceed unless the store's status is STORE_STATUS_ON, and create also enforces the
 * product quota of the store's level.
 */
package com.cyvotra.controller.store.product;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.IllegalParamExceptionInfo;
import com.cyvotra.common.exception.StoreExceptionEnum;
import com.cyvotra.common.exception.error.ProductErrorCodeEnum;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.PageableUtil;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductAttr;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.ProductCombon;
import com.cyvotra.product.domain.ProductExt;
import com.cyvotra.product.domain.ProductResource;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.product.domain.ProductSkuAttr;
import com.cyvotra.product.domain.ProductTxt;
import com.cyvotra.product.domain.ProductType;
import com.cyvotra.product.domain.ProductTypeAttr;
import com.cyvotra.product.domain.ProductTypeAttrValue;
import com.cyvotra.product.domain.dto.ChangeStatusDTO;
import com.cyvotra.product.domain.dto.ProductDTO;
import com.cyvotra.product.domain.dto.ProductLucene;
import com.cyvotra.product.domain.vo.back.ProductBackVO;
import com.cyvotra.product.domain.vo.back.ProductPromoteVo;
import com.cyvotra.product.domain.vo.back.ProductTypeAttrVO;
import com.cyvotra.product.domain.vo.back.ProductTypeAttrValueVO;
import com.cyvotra.product.service.ProductLuceneService;
import com.cyvotra.product.service.ProductService;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.service.PromoteService;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.store.domain.StoreProductCategory;
import com.cyvotra.store.service.StoreLevelService;
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.util.SystemContextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/product")
public class ProductController extends BaseStoreController<Product, Integer> {
	
	/**
	 * ProductService declared here; getPageByPromote reaches the inherited generic service through
	 * super.service instead.
	 */
	@Autowired
	private ProductService service;
	
	@Autowired
	private ProductLuceneService luceneService;
	
	@Autowired
	private PromoteService promoteService;
	
	@Autowired
	private StoreLevelService storeLevelService;
	
	/**
	 * Runs once after injection and registers the search fields below with the base controller.
	 */
	@PostConstruct 
	public void init() {
		// Request parameters accepted by the inherited search; the bracketed entries name two
		// properties each, such as brandName and the nested brand.name.
		String queryParams[]= new String[] {
				"status_IN_Integer",
				"name_LIKE",
				"categoryId_EQ_Integer",//后台普通分类id
				"storeCategoryId_EQ_Integer",//店铺分类id
				"itemCode_LIKE",
				"itemNumber_LIKE",
				"brandId_EQ",
				"[brandName,brand.name]_LIKE",
				"sellGoodsSale_EQ_Boolean",
				"[storeName,store.storeName]_LIKE",
		};
		super.setQueryParams(queryParams);
		
	}
	
	/**
	 * 待售、在售、待审核、审核为通过、已下架商品分页列表
	 * @param request
	 * @param pageable 分页
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({
		@SerializeField(clazz = Product.class, includes = { "id","itemCode","name","resources","summary","itemNumber","brand","ext",
			"store","category","salePrice","inventory","status","refuseReason"}),		
		@SerializeField(clazz = ProductResource.class, includes = {"id","imageResouce","isCover" }),
		@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id","url","resourceType" }),
		@SerializeField(clazz = Brand.class, includes = { "id","name" }),	
		@SerializeField(clazz = ProductExt.class, includes = { "evaluationView","unit" }),	
		@SerializeField(clazz = Store.class, includes = { "id","storeName","selfShop" }),
		@SerializeField(clazz = ProductCategory.class, includes = { "id","cateName","virtual","parent" }),				
	})
	public ResponseInfo page(HttpServletRequest request,Pageable pageable) throws GlobalException {
		// Newest edits first: updateTime descending, then createTime descending as the
		// tie-breaker.
		List<Sort.Order> orders=new ArrayList<>();
		orders.add(new Sort.Order(Sort.Direction.DESC,"updateTime"));
		orders.add(new Sort.Order(Sort.Direction.DESC,"createTime"));
		pageable=PageableUtil.by(pageable,orders);
		// The store filter is handed to the base controller with setSearchParams before getPage
		// runs, so the page holds only this store's products.
		Map<String, String[]> search=new HashMap<>();
		search.put("EQ_storeId_String", new String[] {String.valueOf(SystemContextUtils.getStore(request).getId())});
		super.setSearchParams(search);
		return super.getPage(request,pageable,false);
	}


	@MoreSerializeField({
			@SerializeField(clazz = Product.class, includes = {"id", "categoryId","name","summary","combons"}),
			@SerializeField(clazz = ProductCombon.class, includes = {"id","combonType","combineProId"})	})
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public ResponseInfo list(HttpServletRequest request,
			@PageableDefault(sort = "id", direction = Sort.Direction.ASC) Paginable paginable) throws GlobalException {
		// Same store restriction as page, here for an unpaged list sorted by id ascending unless
		// the request gives another sort.
		Map<String, String[]> search=new HashMap<>();
		search.put("EQ_storeId_String", new String[] {String.valueOf(SystemContextUtils.getStore(request).getId())});
		super.setSearchParams(search);
		return super.getList(request,paginable,false);
	}
	
	/**
	 * 根据id获取详情
	 * 
	 * @param id id
	 */
	@MoreSerializeField({
		// Each entry limits one class to the named properties in the detail response;
		// ProductTypeAttrValue uses an exclusion list instead.
		@SerializeField(clazz = ProductBackVO.class, includes = { "product","coreModel","txt","ext","skus",
												"proTypeAttrs","skuTypeAttrs","proAttrs","resources","proConsumerServices","productType"}),
	
		@SerializeField(clazz = Product.class, includes = { "id","itemCode","name","summary","summaryColor","sellGoodsSale",
			"isInvoice","status","itemNumber","shelfTime","weight","volume","refuseReason","templeteId",
			"storeCategoryId","virtualCardTplId","storeId","category","brand","storeProductCategory","store"}),
		@SerializeField(clazz = ProductResource.class, includes = { "id","isCover","imageResouce","videoResource" }),
		@SerializeField(clazz = ProductTxt.class, includes = {"id","pcTxt","mobileTxt","topTplId","bottomTplId"}),
		@SerializeField(clazz = ProductExt.class, includes = {"id","unit","keyword","evaluationView","storeServiceId"}),
		@SerializeField(clazz = ProductTypeAttrVO.class, includes = { "id","custom","required","isSaleAttr","name","remark",
			"attrType","attrGroupName","valueType","typeId","storeId","attrValueSet"}),
		@SerializeField(clazz = ProductTypeAttrValueVO.class, includes = { "id","attrType","attrValue","attrCode",
			"isChecked","storeId","resourceData"}),
		@SerializeField(clazz = ProductSku.class, includes = { "id","skuNumber","salesPrice","marketPrice","costPrice","inventory",
				"warning","saleAttrCode"}),
		@SerializeField(clazz = ProductAttr.class, includes = { "id","groupName","attrName","attrVc","productTypeId","proTypeAttrId",
			"attrValueType"}),
		@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id","url","resourceType","alias"}),
		@SerializeField(clazz = ProductCategory.class, includes = { "id","cateName","parent","productTypeId" }),
		@SerializeField(clazz = Brand.class, includes = { "id","name" }),
		@SerializeField(clazz = ProductTypeAttrValue.class, excludes = { "attr","store","createTime","createUser","updateTime","updateUser" }),
		@SerializeField(clazz = StoreProductCategory.class, includes = { "id","nodeIds" }),
		@SerializeField(clazz = ProductSkuAttr.class, includes = { "id","groupName","attrName","attrValueCode",
			"attrValueName","productTypeId","productTypeAttr","resourceData"}),
		@SerializeField(clazz = ProductTypeAttr.class, includes = { "id","valueType","attrType","type"}),
		@SerializeField(clazz = Store.class, includes = { "id","storeName" }),
		@SerializeField(clazz = SysConsumerService.class, includes = { "id","serviceName","description","resourcesSpaceData","isEnable" }),
		@SerializeField(clazz = ProductType.class, includes = { "id","custom" }) 
	})
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ResponseInfo get(HttpServletRequest request,@RequestParam Integer id) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Throws GlobalException before getInfoBack is reached if the product is missing or
		// belongs to another store.
		checkStore(id, store.getId());
		return new ResponseInfo(service.getInfoBack(id));
	}
	
	/**
	 * 保存商品
	 * 
	 * @param bean
	 * @param result
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid ProductDTO bean, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		// Bean validation errors on the DTO are handled by the inherited validateBindingResult
		// before anything reads the product.
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		Integer storeId = store.getId();
		Product product = bean.getProduct();
		// The store id is taken from the request's store, overwriting any storeId sent in the
		// body.
		product.setStoreId(storeId);
		String itemNumber=product.getItemNumber();
		// A blank item number skips the uniqueness check; with productId null, any existing
		// product in this store with the same number rejects the save.
		if (StringUtils.isNotBlank(itemNumber)) {
			Boolean itemNumberResult= ckItemNumber(itemNumber, storeId ,null);
			if(!itemNumberResult) {
				return new ResponseInfo(ProductErrorCodeEnum.ITEMNUMBER_ALREADY_EXIST.getCode(),
						ProductErrorCodeEnum.ITEMNUMBER_ALREADY_EXIST.getDefaultMessage());
			}
		}
		// A store whose status is not STORE_STATUS_ON cannot add products and gets
		// STORE_DISABLED_ERROR.
		if(store != null && Objects.equals(store.getStatus(), Store.STORE_STATUS_ON)){
			StoreLevel level=storeLevelService.findById(store.getLevelId());
			Map<String, String[]> params=new HashMap<>(1);
			params.put("EQ_storeId_Integer", new String[] {storeId.toString()});
			// Counts this store's products for the level quota.
			Long num= service.count(params);
			// A releaseMaxNum of 0 means no limit; otherwise the count must be below it, e.g. with
			// a limit of 50 a store holding 49 products may save one more, and one holding 50 gets
			// STORE_LIMIT_PRODUCT_OVER.
			if (level.getReleaseMaxNum() == 0 || num < level.getReleaseMaxNum()){
				service.saveDto(bean);
				return new ResponseInfo();
			} else {
				return new ResponseInfo(StoreErrorCodeEnum.STORE_LIMIT_PRODUCT_OVER.getCode(),
						StoreErrorCodeEnum.STORE_LIMIT_PRODUCT_OVER.getDefaultMessage());
			}
		} else {
			//商家关闭了
			return new ResponseInfo(StoreExceptionEnum.STORE_DISABLED_ERROR.getCode(),
					StoreExceptionEnum.STORE_DISABLED_ERROR.getDefaultMessage());
		}
	}
	
	
	/**
	 * 更新商品
	 * 
	 * @param bean
	 * @param result
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid ProductDTO bean, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		Product product = bean.getProduct();
		Integer storeId = store.getId();
		// checkStore below rejects an id with no stored product in this store.
		Integer productId = product.getId();
		// The product id from the body is checked against the persisted record's store before
		// anything is written.
		checkStore(productId, storeId);
		if (StringUtils.isNotBlank(bean.getProduct().getItemNumber())) {
			// Passing productId lets the product keep its current number; see ckItemNumber.
			Boolean itemNumberResult=ckItemNumber(product.getItemNumber(), storeId , productId);
			if(!itemNumberResult) {
				return new ResponseInfo(ProductErrorCodeEnum.ITEMNUMBER_ALREADY_EXIST.getCode(),
						ProductErrorCodeEnum.ITEMNUMBER_ALREADY_EXIST.getDefaultMessage());
			}
		}
		// Unlike save, no level quota is checked here.
		if (store != null && Objects.equals(store.getStatus(), Store.STORE_STATUS_ON)) {
			// Reasserts the request's store id so an update cannot move the product to another
			// store.
			product.setStoreId(storeId);
			service.updateDto(bean);
			return new ResponseInfo();
		} else {
			// 商家关闭了
			return new ResponseInfo(StoreExceptionEnum.STORE_DISABLED_ERROR.getCode(),
					StoreExceptionEnum.STORE_DISABLED_ERROR.getDefaultMessage());
		}
	}

	/**
	 * 下架商品
	 * 
	 * @param bean
	 * @param result
	 */
	@RequestMapping(value = "/offShelve", method = RequestMethod.POST)
	public ResponseInfo offShelve(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// Checks every id before changeStatus runs, so one foreign or missing id rejects the whole
		// batch with no product changed.
		checkStore(bean.getIds(), store.getId());

		// The operation enum tells the shared changeStatus which transition to apply; recyle,
		// toCheck and restore below differ only in this value.
		service.changeStatus(bean, Product.ProductOperateEnum.OFFSHELVE);

		return new ResponseInfo();
	}
	
	/**
	 * 回收商品
	 * 
	 * @param bean
	 * @param result
	 */
	@RequestMapping(value = "/recyle", method = RequestMethod.POST)
	public ResponseInfo recyle(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		// Same all-or-nothing ownership check as offShelve, here before the RECYLE operation.
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		checkStore(bean.getIds(), store.getId());
		service.changeStatus(bean, Product.ProductOperateEnum.RECYLE);
		return new ResponseInfo();
	}
	
	/**
	 * 商品转为待审核状态
	 * 
	 * @param bean
	 * @param result
	 */
	@RequestMapping(value = "/tocheck", method = RequestMethod.POST)
	public ResponseInfo toCheck(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		checkStore(bean.getIds(), store.getId());
		service.changeStatus(bean, Product.ProductOperateEnum.TOCHECK);
		return new ResponseInfo();
	}
	

	
	/**
	 * 商品从回收站恢复
	 * 
	 * @param bean
	 * @param result
	 */
	@RequestMapping(value = "/restore", method = RequestMethod.POST)
	public ResponseInfo restore(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// Ids from the body are checked before RESTORE, as in the other batch endpoints.
		checkStore(bean.getIds(), store.getId());
		service.changeStatus(bean, Product.ProductOperateEnum.RESTORE);
		return new ResponseInfo();
	}
	
	/**
	 * 删除商品
	 * 
	 * @param bean
	 * @param result
	 */
	@RequestMapping(value ="/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto bean, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// All ids are verified before removes is called, so a mixed batch deletes nothing.
		checkStore(bean.getIds(), store.getId());
		service.removes(bean.getIds());
		return new ResponseInfo();
	}
	
	@RequestMapping(value = "/updateLocal", method = RequestMethod.POST)
	public ResponseInfo updateLocal(Integer id, ProductLucene lucene, HttpServletRequest request)
			throws GlobalException, IOException {
		// Checks ownership of the product before the ProductLucene data is written for it through
		// updateLocal.
		checkStore(id, SystemContextUtils.getStore(request).getId());
		service.updateLocal(id, lucene);
		return new ResponseInfo();
	}
	
	@RequestMapping("/resetIndex")
	public ResponseInfo resetIndex(@RequestParam Integer ctgId, @RequestParam Integer storeId) 
			throws GlobalException, IOException {
		// Rebuilds through luceneService for the category and store ids given as request
		// parameters.
		luceneService.resetIndex(ctgId, storeId);
		return new ResponseInfo();
	}
	
	/**
	 * 校验货号是否存在
	 * 
	 * @param itemNumber
	 */
	@RequestMapping(value = "/ckItemNumber", method = RequestMethod.GET)
	public ResponseInfo checkItemNumber(@RequestParam String itemNumber,
			@RequestParam(name="id",required = false) Integer id, HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Returns true when the number is free for this store; pass id when editing so the
		// product's own current number counts as free.
		return new ResponseInfo(ckItemNumber(itemNumber, store.getId(), id));
	}
	
	
	/**
	 * 查询可以加入活动的商品
	 * 
	 * @param promoteId 促销活动的Id
	 * @param request
	 * @param pageable 分页
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/getPageByPromote")
	@MoreSerializeField({
		@SerializeField(clazz = Product.class, includes = { "id","itemCode","name","resources","summary","itemNumber","brand","ext",
			"store","category","salePrice","inventory","status","refuseReason"}),
		@SerializeField(clazz = ProductResource.class, includes = {"id","imageResouce","isCover" }),
		@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id","url","resourceType" }),
		@SerializeField(clazz = Brand.class, includes = { "id","name", }),
		@SerializeField(clazz = ProductExt.class, includes = { "evaluationView","unit" }),
		@SerializeField(clazz = Store.class, includes = { "id","storeName","selfShop" }),
		@SerializeField(clazz = ProductCategory.class, includes = { "id","cateName","virtual","parent" }),
	})
	public ResponseInfo getPageByPromote(Integer promoteId, HttpServletRequest request, Pageable pageable)
			throws GlobalException {
		Promote promote = null;
		// The promotion is only looked up when an id is given; a missing id or unknown promotion
		// ends in IllegalParamExceptionInfo.
		if (promoteId != null) {
			promote = promoteService.findById(promoteId);
		}
		if (promoteId != null && promote != null) {
			List<Sort.Order> orders=new ArrayList<>();
			// Sorts by status ascending, then newest first.
			orders.add(new Sort.Order(Sort.Direction.ASC,"status"));
			orders.add(new Sort.Order(Sort.Direction.DESC,"createTime"));
			pageable=PageableUtil.by(pageable,orders);
			// getCommonParams is the BaseStoreController override, so the page is limited to the
			// request's store whenever one is present; super.service is the inherited service, not
			// the ProductService field above.
			Page<Product> page = super.service.getPage(
					super.getCommonParams(request), pageable,false);
			List<ProductPromoteVo> voList = new ArrayList<>();
			for (Product p : page.getContent()) {
				ProductPromoteVo vo = new ProductPromoteVo();
				vo.setProduct(p);
				// Each product is paired with whether it may join this promotion, as decided by
				// Product.isAllowSignPromote.
				vo.setAllowSign(p.isAllowSignPromote(promote));
				voList.add(vo);
			}
			// Keeps the query's pageable and total count, so the paging metadata still describes
			// the full result while the content is the wrapped list.
			PageImpl impl = new PageImpl<>(voList, pageable, page.getTotalElements());
			return new ResponseInfo(impl);
		} else {
			throw new GlobalException(new IllegalParamExceptionInfo());
		}
	}
	
	/**
	 * 公共方法.检查货号是否存在
	 * 
	 * @param itemNumber
	 * @param storeId
	 * @param productId
	 */
    private Boolean ckItemNumber(String itemNumber, Integer storeId, Integer productId) throws GlobalException {
		// Returns false when the number is taken. For a new product (productId null) any product
		// in the store with this number counts. For an edit, a match is allowed only when the
		// edited product already has this number: if product 7 holds A1 and is saved with A1 the
		// check passes, but saving it with B2 while product 9 holds B2 fails because product 7's
		// number A1 differs.
		Product itNumberProduct=service.findByItemNumber(itemNumber,storeId);
        if(productId == null) {
        	if(itNumberProduct != null) {
            	return false;
            }
        } else {
			Product product=service.findById(productId);
            // A product id with no stored record is treated like a new product, so any match
            // rejects.
            if(itNumberProduct != null && (product == null || !itemNumber.equals(product.getItemNumber()))) {
            	return false;
            }
        }
        return true;
    }

}
