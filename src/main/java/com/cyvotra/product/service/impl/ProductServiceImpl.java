/*
 * Manages the product aggregate for the back office. It reads a product with its SKUs, attributes,
 * images and type attributes for editing, saves or updates it with its parts, moves products
 * between statuses and soft-deletes them. Status changes are checked against the FROM and TO
 * tables built in the static block, and changes to what is on sale are mirrored into the search
 * index through ProductLuceneService. saveDto and updateDto both end in writeParts, which replaces
 * each part the DTO carries and leaves the rest untouched.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.product.dao.ProductAttrDao;
import com.cyvotra.product.dao.ProductCombonDao;
import com.cyvotra.product.dao.ProductDao;
import com.cyvotra.product.dao.ProductExtDao;
import com.cyvotra.product.dao.ProductResourceDao;
import com.cyvotra.product.dao.ProductSkuDao;
import com.cyvotra.product.dao.ProductTxtDao;
import com.cyvotra.product.dao.ProductTypeDao;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductAttr;
import com.cyvotra.product.domain.ProductExt;
import com.cyvotra.product.domain.ProductResource;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.product.domain.ProductTxt;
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
import com.cyvotra.product.service.ProductTypeAttrService;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.system.dao.SysConsumerServiceDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductServiceImpl extends BaseServiceImpl<Product, Integer> implements ProductService {

	/** 各操作允许的原状态与操作后的状态 */
	private static final Map<Product.ProductOperateEnum, Integer[]> FROM = new EnumMap<>(Product.ProductOperateEnum.class);
	/**
	 * FROM holds each operation's allowed starting statuses and TO its resulting status; only the
	 * six operations registered below have entries.
	 */
	private static final Map<Product.ProductOperateEnum, Integer> TO = new EnumMap<>(Product.ProductOperateEnum.class);

	static {
		// Waiting, rejected and off-shelf products may be recycled or sent for checking;
		// OFFSHELVE, for example, is allowed only from ON_SALE and leads to OFF_SHELVE, and
		// RESTORE returns a recycled product to waiting.
		Integer[] editable = { Product.STATUS_WAIT_SALE, Product.STATUS_REJECT, Product.STATUS_OFF_SHELVE };
		transition(Product.ProductOperateEnum.OFFSHELVE, Product.STATUS_OFF_SHELVE, Product.STATUS_ON_SALE);
		transition(Product.ProductOperateEnum.RECYLE, Product.STATUS_RECYLE, editable);
		transition(Product.ProductOperateEnum.TOCHECK, Product.STATUS_CHECK, editable);
		transition(Product.ProductOperateEnum.RESTORE, Product.STATUS_WAIT_SALE, Product.STATUS_RECYLE);
		transition(Product.ProductOperateEnum.UPPERSHELF, Product.STATUS_ON_SALE, Product.STATUS_CHECK);
		transition(Product.ProductOperateEnum.REJECT, Product.STATUS_REJECT, Product.STATUS_CHECK);
	}

	private static void transition(Product.ProductOperateEnum operate, Integer to, Integer... from) {
		FROM.put(operate, from);
		TO.put(operate, to);
	}

	/** 更新商品时不取自请求的字段 */
	private static final String[] NOT_UPDATED = { "id", "createTime", "updateTime", "hasDeleted", "status",
			"refuseReason", "shelfTime", "resources", "productAttrs", "ext", "txt", "skus", "combons", "brand", "store",
			"category", "storeProductCategory" };

	@Autowired
	private ProductDao productDao;
	@Autowired
	private ProductExtDao extDao;
	@Autowired
	private ProductTxtDao txtDao;
	@Autowired
	private ProductSkuDao skuDao;
	@Autowired
	private ProductAttrDao attrDao;
	@Autowired
	private ProductResourceDao resourceDao;
	@Autowired
	private ProductCombonDao combonDao;
	@Autowired
	private ProductTypeDao typeDao;
	@Autowired
	private SysConsumerServiceDao consumerServiceDao;
	@Autowired
	private ProductTypeAttrService typeAttrService;
	@Autowired
	private ProductLuceneService luceneService;

	@Override
	public Product findByItemNumber(String itemNumber, Integer storeId) {
		return productDao.findFirstByItemNumberAndStoreIdAndHasDeletedFalse(itemNumber, storeId);
	}

	@Override
	public ProductBackVO getInfoBack(Integer id) {
		// Builds the edit view: live SKUs, attribute rows, images sorted by sortNum with
		// unnumbered ones last, the consumer services listed in ext's comma-separated
		// storeServiceId, and, when the category has a product type, each visible type attribute
		// with its values flagged as checked or not.
		Product product = findById(id);
		ProductBackVO vo = new ProductBackVO();
		vo.setProduct(product);
		vo.setTxt(product.getTxt());
		vo.setExt(product.getExt());
		vo.setSkus(skus(id));
		vo.setProAttrs(attrDao.findByProductId(id));
		List<ProductResource> resources = resourceDao.findByProductId(id);
		resources.sort(Comparator.comparing(ProductResource::getSortNum, Comparator.nullsLast(Comparator.naturalOrder())));
		vo.setResources(resources);
		String serviceIds = product.getExt() == null ? null : product.getExt().getStoreServiceId();
		vo.setProConsumerServices(consumerServiceDao.findAllById(ids(serviceIds)));
		Integer typeId = product.getCategory() == null ? null : product.getCategory().getProductTypeId();
		vo.setProductType(typeId == null ? null : typeDao.findById(typeId).orElse(null));
		vo.setProTypeAttrs(new ArrayList<>());
		vo.setSkuTypeAttrs(new ArrayList<>());
		if (typeId != null) {
			List<String> saleCodes = new ArrayList<>();
			// Sale codes come from every live SKU's saleAttrCode split on ';', so "7:42;8:50"
			// gives 7:42 and 8:50, the attrId:valueId form that
			// ProductTypeAttrValueServiceImpl.saveInfo writes.
			vo.getSkus().forEach(sku -> saleCodes.addAll(Arrays.asList(StringUtils.split(StringUtils.defaultString(sku.getSaleAttrCode()), ';'))));
			for (ProductTypeAttr attr : typeAttrService.findVisible(product.getStoreId(), typeId)) {
				boolean sale = Boolean.TRUE.equals(attr.getIsSaleAttr());
				ProductTypeAttrVO attrVO = new ProductTypeAttrVO();
				BeanUtils.copyProperties(attr, attrVO);
				attrVO.setId(attr.getId());
				attrVO.setAttrValueSet(new LinkedHashSet<>());
				List<String> chosen = new ArrayList<>();
				// For ordinary attributes the chosen values are the comma-separated attrVc of the
				// product's attribute rows that point at this type attribute.
				vo.getProAttrs().stream().filter(a -> Objects.equals(a.getProTypeAttrId(), attr.getId()))
						.forEach(a -> chosen.addAll(Arrays.asList(StringUtils.split(StringUtils.defaultString(a.getAttrVc()), ','))));
				for (ProductTypeAttrValue value : attr.getAttrValueList()) {
					ProductTypeAttrValueVO valueVO = new ProductTypeAttrValueVO();
					BeanUtils.copyProperties(value, valueVO);
					valueVO.setId(value.getId());
					// Sale values are matched by attrCode against the SKU codes, ordinary ones by
					// their text against the chosen values.
					valueVO.setIsChecked(sale ? saleCodes.contains(value.getAttrCode()) : chosen.contains(value.getAttrValue()));
					attrVO.getAttrValueSet().add(valueVO);
				}
				(sale ? vo.getSkuTypeAttrs() : vo.getProTypeAttrs()).add(attrVO);
			}
		}
		return vo;
	}

	private List<ProductSku> skus(Integer productId) {
		return skuDao.findByProductId(productId).stream().filter(s -> !Boolean.TRUE.equals(s.getHasDeleted()))
				.collect(Collectors.toList());
	}

	private List<Integer> ids(String text) {
		List<Integer> ids = new ArrayList<>();
		// Parses a comma-separated id list, trimming each part, so " 3, 5" gives [3, 5] and null
		// or empty text gives an empty list; a non-numeric part throws NumberFormatException.
		for (String id : StringUtils.split(StringUtils.defaultString(text), ',')) {
			ids.add(Integer.valueOf(id.trim()));
		}
		return ids;
	}

	@Override
	@Transactional
	public void saveDto(ProductDTO dto) {
		Product product = dto.getProduct();
		// Clearing the id makes this always insert; a new product can start only in CHECK or
		// waiting, never on sale, and carries no refusal or shelf time.
		product.setId(null);
		product.setStatus(Objects.equals(product.getStatus(), Product.STATUS_CHECK) ? Product.STATUS_CHECK
				: Product.STATUS_WAIT_SALE);
		product.setRefuseReason(null);
		product.setShelfTime(null);
		productDao.save(product);
		writeParts(product, dto);
	}

	@Override
	@Transactional
	public void updateDto(ProductDTO dto) {
		// Properties in NOT_UPDATED are kept from the stored product, so status and its stamps
		// change only through changeStatus and linked parts only through writeParts; the loaded
		// entity is written back when the transaction commits.
		Product product = productDao.getOne(dto.getProduct().getId());
		BeanUtils.copyProperties(dto.getProduct(), product, NOT_UPDATED);
		writeParts(product, dto);
	}

	/** 写扩展信息、详情、SKU、属性值与图片；未给出的部分不变 */
	private void writeParts(Product product, ProductDTO dto) {
		// Ext and txt reuse the product's existing row when there is one, so an update changes
		// that row instead of adding another.
		if (dto.getExt() != null) {
			ProductExt ext = product.getExt() == null ? new ProductExt() : product.getExt();
			BeanUtils.copyProperties(dto.getExt(), ext, "id", "product", "createTime", "hasDeleted");
			ext.setProduct(product);
			extDao.save(ext);
		}
		if (dto.getTxt() != null) {
			ProductTxt txt = product.getTxt() == null ? new ProductTxt() : product.getTxt();
			BeanUtils.copyProperties(dto.getTxt(), txt, "id", "product", "createTime", "hasDeleted");
			txt.setProduct(product);
			txtDao.save(txt);
		}
		if (dto.getSkus() != null) {
			writeSkus(product, dto.getSkus());
		}
		if (dto.getProAttrs() != null) {
			// A non-null list, even an empty one, replaces all attribute rows: old rows are
			// deleted and each incoming row is inserted as new.
			attrDao.deleteAll(attrDao.findByProductId(product.getId()));
			for (ProductAttr attr : dto.getProAttrs()) {
				attr.setId(null);
				attr.setProduct(product);
				attrDao.save(attr);
			}
		}
		if (dto.getResources() != null) {
			// Images are replaced the same way, then the cover is recomputed; an empty list clears
			// both images and cover.
			resourceDao.deleteAll(resourceDao.findByProductId(product.getId()));
			for (ProductResource resource : dto.getResources()) {
				resource.setId(null);
				resource.setProduct(product);
				resourceDao.save(resource);
			}
			cover(product, dto.getResources());
		}
	}

	/** 带 id 的 SKU 更新，不带的新增，原有而不在其中的删除；商品价格取最低 SKU 价，库存为 SKU 库存之和 */
	private void writeSkus(Product product, List<ProductSku> skus) {
		// saved maps the product's live SKUs by id; an incoming SKU whose id is found there
		// updates that row and leaves the map, any other is inserted as a new SKU.
		Map<Integer, ProductSku> saved = new HashMap<>();
		skus(product.getId()).forEach(s -> saved.put(s.getId(), s));
		for (ProductSku sku : skus) {
			ProductSku target = sku.getId() == null ? null : saved.remove(sku.getId());
			if (target == null) {
				target = new ProductSku();
				target.setProduct(product);
			}
			BeanUtils.copyProperties(sku, target, "id", "product", "createTime", "hasDeleted");
			skuDao.save(target);
		}
		// SKUs left in the map were not sent and are soft-deleted; the flag is set on entities
		// loaded in this transaction, without a separate save.
		saved.values().forEach(s -> s.setHasDeleted(true));
		// With no SKUs sent, every existing SKU is soft-deleted but price and inventory stay as
		// they were. Example: prices 19.9 and 15 with inventories 3 and null give salePrice 15 and
		// inventory 3; if no SKU has a price, salePrice becomes null.
		if (!skus.isEmpty()) {
			product.setSalePrice(skus.stream().map(ProductSku::getSalesPrice).filter(Objects::nonNull)
					.min(Comparator.naturalOrder()).orElse(null));
			product.setInventory(skus.stream().map(ProductSku::getInventory).filter(Objects::nonNull)
					.reduce(0, Integer::sum));
		}
	}

	/** 封面为标为封面的图片，没有时为第一张 */
	private void cover(Product product, List<ProductResource> resources) {
		ProductResource cover = resources.stream().filter(r -> Boolean.TRUE.equals(r.getIsCover())).findFirst()
				.orElse(resources.isEmpty() ? null : resources.get(0));
		// The chosen resource's image is reloaded by id through the entity manager to read its
		// url; with no cover or no image, both cover fields become null.
		ResourcesSpaceData image = cover == null || cover.getImageResouce() == null ? null
				: em.find(ResourcesSpaceData.class, cover.getImageResouce().getId());
		product.setConverImageId(image == null ? null : image.getId());
		product.setCoverImage(image == null ? null : image.getUrl());
	}

	@Override
	@Transactional
	public void changeStatus(ChangeStatusDTO dto, Product.ProductOperateEnum operate) throws GlobalException {
		List<Product> products = productDao.findAllById(Arrays.asList(dto.getIds()));
		// Every product is checked before any is changed, so one product in a status not listed in
		// FROM rejects the whole batch with ILLEGAL_PARAM and nothing changes.
		for (Product product : products) {
			if (!Arrays.asList(FROM.get(operate)).contains(product.getStatus())) {
				throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
			}
		}
		for (Product product : products) {
			product.setStatus(TO.get(operate));
			// REJECT records the refusal reason; UPPERSHELF stamps the shelf time and clears any
			// earlier reason.
			if (operate == Product.ProductOperateEnum.REJECT) {
				product.setRefuseReason(dto.getRefuseReason());
			} else if (operate == Product.ProductOperateEnum.UPPERSHELF) {
				product.setShelfTime(new Date());
				product.setRefuseReason(null);
			}
		}
		// Putting products on shelf indexes the loaded products; taking them off removes index
		// entries for every id given, found or not; other operations leave the index alone.
		if (operate == Product.ProductOperateEnum.UPPERSHELF) {
			luceneService.createIndexBatch(products);
		} else if (operate == Product.ProductOperateEnum.OFFSHELVE) {
			luceneService.deleteIndex(Arrays.asList(dto.getIds()));
		}
	}

	@Override
	@Transactional
	public void removes(Integer[] ids) throws GlobalException {
		List<Integer> list = Arrays.asList(ids);
		// Products and their live SKUs are only flagged as deleted, while combinations naming a
		// product as owner or as combined product are removed outright, along with its index
		// entries.
		for (Product product : productDao.findAllById(list)) {
			product.setHasDeleted(true);
			skus(product.getId()).forEach(s -> s.setHasDeleted(true));
		}
		combonDao.deleteAll(combonDao.findByProductIdInOrCombineProIdIn(list, list));
		luceneService.deleteIndex(list);
	}

	@Override
	public void updateLocal(Integer id, ProductLucene lucene) throws IOException {
		luceneService.updateDocument(id, lucene);
	}
}
