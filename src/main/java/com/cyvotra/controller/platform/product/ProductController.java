/*
 * Serves the platform's product endpoints under /product. Paged and plain list queries go to the
 * base controller, using filter keys registered once at startup and response fields trimmed per
 * class by @MoreSerializeField. Save and update both run a per-store item-number availability
 * check (ckItemNumber) and then require an enabled store before handing the DTO to ProductService.
 * Review, shelf, recycle and restore actions all go through service.changeStatus and differ only
 * in the operation enum they pass. Index rebuilds are queued on a shared static thread pool and
 * the HTTP response returns before they finish.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.StoreExceptionEnum;
import com.cyvotra.common.exception.error.ProductErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.PageableUtil;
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
import com.cyvotra.product.domain.vo.back.ProductTypeAttrVO;
import com.cyvotra.product.domain.vo.back.ProductTypeAttrValueVO;
import com.cyvotra.product.service.ProductLuceneService;
import com.cyvotra.product.service.ProductService;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.service.PromoteService;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreProductCategory;
import com.cyvotra.store.service.StoreService;
import com.cyvotra.system.domain.SysConsumerService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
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
@RequestMapping("/product")
public class ProductController extends BaseController<Product, Integer> {

	static Logger LOGGER = LoggerFactory.getLogger(ProductController.class);

	/**
	 * The queue is an unbounded LinkedBlockingQueue, so ThreadPoolExecutor never grows past its
	 * core size of 1. In practice one worker runs the submitted index jobs one after another, in
	 * the order they were submitted. AbortPolicy only rejects tasks once the pool has been shut
	 * down, because the queue never fills. The pool is static, so every instance of this
	 * controller shares it.
	 */
	private static ExecutorService THREAD_POOL = new ThreadPoolExecutor(1, 2, 60,
            TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(),
            Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

	@Autowired
	private ProductService service;

	@Autowired
	private StoreService storeService;

	@Autowired
	private PromoteService promoteService;

	@Autowired
	private ProductLuceneService luceneService;

	/**
	 * Runs once after dependency injection, so the filter keys are in place before page or list
	 * requests reach the base controller.
	 */
	@PostConstruct
	public void init() {
		String[] queryParams = new String[] { "status_IN_Integer", "name_LIKE",
				"categoryId_EQ_Integer", "storeCategoryId_EQ_Integer","itemCode_LIKE","itemNumber_LIKE",
				"[brandName,brand.name]_LIKE","storeId_EQ","sellGoodsSale_EQ_Boolean","[storeName,store.storeName]_LIKE","itemNumber_LIKE"};
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = Product.class, includes = { "id", "itemCode", "name",
			"resources", "summary", "itemNumber", "brand", "ext", "store",
			"category","salePrice", "inventory", "status", "refuseReason" }),
			@SerializeField(clazz = ProductResource.class, includes = {
					"id", "imageResouce", "isCover" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "url", "resourceType" }),
			@SerializeField(clazz = Brand.class, includes = { "id", "name" }),
			@SerializeField(clazz = ProductExt.class, includes = { "evaluationView", "unit" }),
			@SerializeField(clazz = Store.class, includes = { "id", "storeName", "selfShop" }),
			@SerializeField(clazz = ProductCategory.class, includes = { "id", "cateName","virtual","parent" })
	})
	public ResponseInfo page(HttpServletRequest request, Pageable pageable) throws GlobalException {
		// Sorts by last update first, newest on top, and uses creation time, newest first, to
		// order rows with equal update times. PageableUtil.by applies this order to the incoming
		// pageable.
		List<Sort.Order> orders = new ArrayList<>();
		orders.add(new Sort.Order(Sort.Direction.DESC, "updateTime"));
		orders.add(new Sort.Order(Sort.Direction.DESC, "createTime"));
		pageable = PageableUtil.by(pageable, orders);

		return super.getPage(request, pageable, false);
	}

	@MoreSerializeField({ @SerializeField(clazz = Product.class, includes = { "id", "categoryId", "name",
			"summary", "combons" }), @SerializeField(clazz = ProductCombon.class, includes = { "id", "combonType", "combineProId" }) })
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public ResponseInfo list(HttpServletRequest request,
			@PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Paginable paginable)
			throws GlobalException {
		// Unlike page, this takes a Paginable. Its default order is createTime descending unless
		// the request gives another sort.
		return super.getList(request, paginable, false);
	}

	/**
	 * 商品修改获得商品信息
	 * @param request
	 * @param id
	 * @return
	 * @throws GlobalException
	 */
	@MoreSerializeField({ @SerializeField(clazz = ProductBackVO.class, includes = { "product", "coreModel",
			"txt", "ext","skus", "proTypeAttrs", "skuTypeAttrs", "proAttrs", "resources","proConsumerServices","productType" }),//用于组装查询后的VO对象
			@SerializeField(clazz = Product.class, includes = { "id", "itemCode", "name",
					"summary", "summaryColor","sellGoodsSale","isInvoice","status", "itemNumber", "shelfTime", "weight", "volume",
					"refuseReason","templeteId","storeCategoryId","virtualCardTplId","storeId","category","brand","storeProductCategory","store" }),
			@SerializeField(clazz = ProductResource.class, includes = { "id", "isCover", "imageResouce", "videoResource" }),
			@SerializeField(clazz = ProductTxt.class, includes = { "id", "pcTxt", "mobileTxt", "topTplId", "bottomTplId" }),
			@SerializeField(clazz = ProductExt.class, includes = { "id", "unit", "keyword", "evaluationView","storeServiceId"}),
			@SerializeField(clazz = ProductTypeAttrVO.class, includes = { "id", "custom", "required", "isSaleAttr", "name",
					"remark", "attrType", "attrGroupName", "valueType","typeId","storeId","attrValueSet" }),
			@SerializeField(clazz = ProductTypeAttrValueVO.class, includes = {"id","attrType","attrValue","attrCode","isChecked","storeId","resourceData"}),
			@SerializeField(clazz = ProductSku.class, includes = { "id", "skuNumber", "salesPrice", "marketPrice",
					"costPrice", "inventory", "warning", "saleAttrCode"}),
			@SerializeField(clazz = ProductAttr.class, includes = {"id","groupName","attrName","attrVc","productTypeId","proTypeAttrId","attrValueType"}),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "url", "resourceType", "alias"}),
			@SerializeField(clazz = ProductCategory.class, includes = { "id", "cateName","parent","productTypeId"}),
			@SerializeField(clazz = Brand.class, includes = { "id", "name"}),
			@SerializeField(clazz = ProductTypeAttrValue.class, excludes = { "attr", "store", "createTime", "createUser", "updateTime", "updateUser"}),
			@SerializeField(clazz = StoreProductCategory.class, includes = { "id", "nodeIds" }),
			@SerializeField(clazz = ProductSkuAttr.class, includes = { "id","groupName","attrName","attrValueCode","attrValueName","productTypeId","productTypeAttr","resourceData"}),
			@SerializeField(clazz = ProductTypeAttr.class, includes = { "id","valueType","attrType","type"}),
			@SerializeField(clazz = Store.class, includes = { "id","storeName" }),
			@SerializeField(clazz = SysConsumerService.class, includes = { "id", "serviceName", "description", "resourcesSpaceData", "isEnable"}),
			@SerializeField(clazz = ProductType.class, includes = { "id","custom"})
	})
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ResponseInfo get(HttpServletRequest request, @RequestParam Integer id) throws GlobalException {
		// The service builds the whole back-office view object. The serialize annotations above
		// decide which of its nested fields reach the client.
		ProductBackVO vo = service.getInfoBack(id);
		return new ResponseInfo(vo);
	}

	/**
	 * 商品(SPU)保存
	 * @param bean
	 * @param result
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid ProductDTO bean, BindingResult result) throws GlobalException {
		// Rejects an invalid DTO before any database lookup is made.
		super.validateBindingResult(result);
		Product product = bean.getProduct();
		String itemNumber = product.getItemNumber();
		Integer storeId = product.getStoreId();
		// A blank item number skips the check entirely. A null productId means any existing
		// product in the store with that number blocks the save.
		if(StringUtils.isNotBlank(itemNumber)) {
			Boolean itNumberResult = ckItemNumber(itemNumber,storeId,null);
			if(!itNumberResult) {
				return new ResponseInfo(ProductErrorCodeEnum.ITEMNUMBER_ALREADY_EXIST.getCode(),ProductErrorCodeEnum.ITEMNUMBER_ALREADY_EXIST.getDefaultMessage());
			}
		}
		//校验店铺是够启用
		Store store = storeService.findById(storeId);
		if(store==null || !Objects.equals(store.getStatus(), Store.STORE_STATUS_ON)){
			return new ResponseInfo(StoreExceptionEnum.STORE_DISABLED_ERROR.getCode(),StoreExceptionEnum.STORE_DISABLED_ERROR.getDefaultMessage());
		}
		// Reached only after both checks pass, so nothing is written when either check fails.
		service.saveDto(bean);
		return new ResponseInfo();
	}

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid ProductDTO bean, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		Product product = bean.getProduct();
		String itemNumber = product.getItemNumber();
		Integer storeId = product.getStoreId();
		if(StringUtils.isNotBlank(itemNumber)) {
			// Passes the product's own id so it can keep its current item number without counting
			// as a duplicate of itself.
			Boolean itNumberResult = ckItemNumber(itemNumber,storeId,product.getId());
			if(!itNumberResult) {
				return new ResponseInfo(ProductErrorCodeEnum.ITEMNUMBER_ALREADY_EXIST.getCode(),ProductErrorCodeEnum.ITEMNUMBER_ALREADY_EXIST.getDefaultMessage());
			}
		}
		//校验店铺是够启用
		Store store = storeService.findById(storeId);
		if(store==null || !Objects.equals(store.getStatus(), Store.STORE_STATUS_ON)){
			return new ResponseInfo(StoreExceptionEnum.STORE_DISABLED_ERROR.getCode(),StoreExceptionEnum.STORE_DISABLED_ERROR.getDefaultMessage());
		}
		// Like save, persists only after the item-number and store checks succeed.
		service.updateDto(bean);
		return new ResponseInfo();
	}
	
	@RequestMapping(value = "/reviewPass", method = RequestMethod.POST)
	public ResponseInfo pass(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result)
			throws GlobalException {
		super.validateBindingResult(result);
		// Passing review is sent as the UPPERSHELF operation. The following endpoints differ only
		// in the enum value given to the same changeStatus call.
		service.changeStatus(bean,Product.ProductOperateEnum.UPPERSHELF);
		return new ResponseInfo();
	}
	
	@RequestMapping(value = "/reviewReject", method = RequestMethod.POST)
	public ResponseInfo reject(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		service.changeStatus(bean,Product.ProductOperateEnum.REJECT);
		return new ResponseInfo();
	}
	
	@RequestMapping(value = "/offShelve", method = RequestMethod.POST)
	public ResponseInfo offShelve(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		service.changeStatus(bean,Product.ProductOperateEnum.OFFSHELVE);
		return new ResponseInfo();
	}

	@RequestMapping(value = "/recyle", method = RequestMethod.POST)
	public ResponseInfo recyle(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		service.changeStatus(bean,Product.ProductOperateEnum.RECYLE);
		return new ResponseInfo();
	}
	
	@RequestMapping(value = "/tocheck", method = RequestMethod.POST)
	public ResponseInfo toCheck(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		service.changeStatus(bean,Product.ProductOperateEnum.TOCHECK);
		return new ResponseInfo();
	}
	
	@RequestMapping(value = "/restore", method = RequestMethod.POST)
	public ResponseInfo restore(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		service.changeStatus(bean,Product.ProductOperateEnum.RESTORE);
		return new ResponseInfo();
	}
	

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result)
			throws GlobalException {
		super.validateBindingResult(result);
		// Every id in the DTO goes to the service in a single call.
		service.removes(dels.getIds());
		return new ResponseInfo();
	}
	

	/**
	 * id and lucene are bound from request parameters, not a JSON body, and no bean validation
	 * runs on them.
	 */
	@RequestMapping(value = "/updateLocal", method = RequestMethod.POST)
	public ResponseInfo updateLocal(Integer id, ProductLucene lucene) throws GlobalException,IOException {
		service.updateLocal(id,lucene);
		return new ResponseInfo();
	}
	
	/**
	 * 重置index索引
	 * @param ctgId
	 * @param storeId
	 * @return
	 * @throws GlobalException
	 * @throws IOException
	 * @throws InterruptedException 
	 * @throws ExecutionException 
	 */
	@RequestMapping("/resetIndex")
	public ResponseInfo resetIndex(Integer ctgId, Integer storeId) throws GlobalException,
			IOException, InterruptedException, ExecutionException {
		// The job is queued and the method returns true at once, before indexing has run. Only
		// GlobalException is caught and logged. Any unchecked exception is captured in the Future
		// that submit returns, and this code drops that Future.
		THREAD_POOL.submit(new Runnable() {
			@Override
			public void run() {
				try {
					luceneService.resetIndex(ctgId, storeId);
				} catch (GlobalException e) {
					LOGGER.error(e.getMessage());
				}
			}
		});
		return new ResponseInfo(true);
	}

	@RequestMapping("/resetPromoteProductsIndex")
	public ResponseInfo resetPromoteProductsIndex(Integer promoteId) throws GlobalException {
		// The id is validated synchronously so a bad id fails in the request, not inside the
		// background task.
		super.validateId(promoteId);
		THREAD_POOL.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Promote promote = promoteService.findById(promoteId);
					// Only promotions that exist, are open and are platform promotions get their
					// products indexed. An empty or null product list is skipped rather than sent
					// to createIndexBatch.
					if (promote != null && promote.isOpen() && promote.getIsPlatformPromote()) {
						List<Product> products = promote.getIncludeProducts();
						if (products != null && products.size() > 0) {
							luceneService.createIndexBatch(products);
						}
					}
				} catch (GlobalException e) {
					LOGGER.error(e.getMessage());
				}
			}
		});
		// Unlike resetIndex, this returns an empty ResponseInfo. Callers learn nothing about how
		// the queued job turns out.
		return new ResponseInfo();
	}
	
	@RequestMapping(value= "/ckItemNumber",method=RequestMethod.GET)
	public ResponseInfo checkItemNumber(@RequestParam String itemNumber,@RequestParam Integer storeId,
			@RequestParam(name = "id", required = false) Integer id) throws GlobalException{
		// true means the item number is free for this store. When id is given, the number is also
		// free if it is that product's own current number.
		Boolean result = ckItemNumber(itemNumber,storeId,id);
		return new ResponseInfo(result);
		
	}
	
	@MoreSerializeField(@SerializeField(clazz = Product.class, includes = { "id", "name", "salePrice", "coverImage","converImageId" }))
	@RequestMapping(value = "/simpleList", method = RequestMethod.GET)
	public ResponseInfo simpleList(HttpServletRequest request,
			@PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable paginable)
			throws GlobalException {
		// Serializes only five Product fields and by default orders by id ascending.
		return super.getPage(request, paginable, false);
	}

	
	/**
	 * Returns true when itemNumber can be used in storeId. Example: product 7 holds "A1" and
	 * product 9 holds "B2". Checking "A1" for id 7 finds product 7, whose number equals "A1", so
	 * the result is true. Checking "B2" for id 7 finds product 9, and product 7's number "A1"
	 * differs, so the result is false.
	 */
	private Boolean ckItemNumber(String itemNumber, Integer storeId, Integer productId) throws GlobalException {
		Boolean result;
		Product itNumberProduct = service.findByItemNumber(itemNumber, storeId);
		// With no id (a new product), any product already holding the number makes it unavailable.
		if(productId==null){
			if(itNumberProduct!=null){
				result = false;
			}else{
				result = true;
			}
		}else{
			// With productId set, the number is free only if it is that product's current item number.
			Product product = service.findById(productId);
			// If productId is given but no such product exists, a taken number is reported as
			// unavailable.
			if(itNumberProduct!=null && (product==null || !itemNumber.equals(product.getItemNumber()))){
				result = false;
			}else{
				result = true;
			}
		}
		return result;
	}

}
