/*
 * Integration tests for the product-side HTTP endpoints. They use a platform session and
 * store-owner sessions from WebTestSupport, and assert on response codes and data, on rows read
 * straight from the DAOs, and on the Lucene index under target/product-index. Static helpers build
 * request bodies, unwrap responses after asserting the OK code, and find newly created rows by
 * matching a unique name in a listing. Each Owner creates a new owner and store, so a second Owner
 * acts as a stranger for the cross-store refusal checks.
 */
package com.cyvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.product.dao.BrandDao;
import com.cyvotra.product.dao.ProductDao;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.promote.dao.PromoteDao;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.store.dao.StoreBondDetailDao;
import com.cyvotra.store.dao.StoreExpressTplDao;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.StoreExpressTpl;
import com.cyvotra.store.domain.StoreExpressTplDetail;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.system.dao.SysConsumerServiceDao;
import com.cyvotra.system.domain.SysConsumerService;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ProductTest extends WebTestSupport {

	/**
	 * Shared by every test: uid appends it, and the combination test derives its combonType from
	 * it.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	@Autowired
	private BrandDao brandDao;
	@Autowired
	private ProductDao productDao;
	@Autowired
	private PromoteDao promoteDao;
	@Autowired
	private StoreBondDetailDao bondDetailDao;
	@Autowired
	private StoreExpressTplDao expressTplDao;
	@Autowired
	private SysConsumerServiceDao consumerServiceDao;

	/**
	 * Builds the name from the prefix, the last six digits of nanoTime and the next counter value,
	 * e.g. "po" + 123456 + 7 gives "po1234567", so repeated runs and calls get differing names.
	 */
	private static String uid(String prefix) {
		return prefix + System.nanoTime() % 1000000 + SEQ.incrementAndGet();
	}

	/**
	 * Checks only the code and ignores the data; used where a call is expected to be refused.
	 */
	private static void code(String code, JSONObject response) {
		assertEquals(code, response.getString("code"));
	}

	/**
	 * The whole response is the assertion message, so a failure shows the body; data may be an
	 * object, array, Boolean or String.
	 */
	private static Object data(JSONObject response) {
		assertEquals(response.toJSONString(), OK, response.getString("code"));
		return response.get("data");
	}

	/**
	 * Throws ClassCastException if the data is not a JSON object.
	 */
	private static JSONObject obj(JSONObject response) {
		return (JSONObject) data(response);
	}

	private static JSONArray arr(JSONObject response) {
		return (JSONArray) data(response);
	}

	/**
	 * Paged endpoints put their rows under "content" inside data.
	 */
	private static JSONArray content(JSONObject response) {
		return obj(response).getJSONArray("content");
	}

	/**
	 * Arguments alternate key, value; an odd count throws on the last key, a non-String key throws
	 * ClassCastException, and null values such as a missing parentId are kept.
	 */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/**
	 * Batch endpoints take their targets as a list under "ids".
	 */
	private static Map<String, Object> ids(Object... ids) {
		return map("ids", Arrays.asList(ids));
	}

	/** 店主会话与其店铺 */
	private class Owner {
		/**
		 * The session issues requests as this owner; the store entity is reused by shop and by
		 * tests that change its status.
		 */
		final Session session;
		final Store store;

		/**
		 * Sets releaseMaxNum on the level record that the store points to, not on the store; e.g.
		 * Owner(1) lets the release-limit test save one product before refusal.
		 */
		Owner(Integer releaseMaxNum) {
			String name = uid("po");
			session = newStoreOwner(name);
			store = storeService.findById(storeUserDao.findByUsername(name).getStoreId());
			StoreLevel level = storeLevelService.findById(store.getLevelId());
			level.setReleaseMaxNum(releaseMaxNum);
			storeLevelService.update(level);
		}

		JSONObject get(String path) {
			return session.get(path);
		}

		JSONObject post(String path, Object body) {
			return session.post(path, body);
		}

		/**
		 * Writes through the cached store entity and returns this, so new Owner(0).shop(...)
		 * chains.
		 */
		Owner shop(Boolean selfShop, Integer saleCateId) {
			store.setSelfShop(selfShop);
			store.setSaleCateId(saleCateId);
			storeService.update(store);
			return this;
		}
	}

	/**
	 * Compares through getInteger, so id must be an Integer to match; get() throws
	 * NoSuchElementException when no row has that id.
	 */
	static JSONObject byId(JSONArray list, Object id) {
		return list.stream().map(o -> (JSONObject) o).filter(o -> id.equals(o.getInteger("id"))).findFirst().get();
	}

	/**
	 * Returns the first row whose field equals value, or null; tests use the null with assertNull
	 * to prove absence, and value must have the same Java type as the parsed field.
	 */
	static Integer idOf(JSONArray list, String field, Object value) {
		for (int i = 0; i < list.size(); i++) {
			if (value.equals(list.getJSONObject(i).get(field))) {
				return list.getJSONObject(i).getInteger("id");
			}
		}
		return null;
	}

	/**
	 * Saves with a fixed sortNum 1 and then lists the children of the same parent to read back the
	 * id; a null parentId lists the top level.
	 */
	static Integer category(Session pf, String name, Integer parentId) {
		data(pf.post("/productcategory/saveChild", map("cateName", name, "parentId", parentId, "sortNum", 1)));
		return idOf(arr(pf.get("/productcategory/getChild" + (parentId == null ? "" : "?parentId=" + parentId))),
				"cateName", name);
	}

	/**
	 * Saves a product with only name and category (category may be null) and reads the id back
	 * from the owner's own page filtered by name.
	 */
	private Integer newProduct(Owner owner, String name, Integer categoryId) {
		data(owner.post("/product/save", map("product", map("name", name, "categoryId", categoryId))));
		return idOf(content(owner.get("/product/page?name=" + name)), "name", name);
	}

	/**
	 * Opens a new reader on each call so it sees the latest committed index; counts documents
	 * whose id term is exactly the product id, so tests expect 0 or 1.
	 */
	private int indexed(Integer productId) throws Exception {
		try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(Paths.get("target/product-index")))) {
			return new IndexSearcher(reader).count(new TermQuery(new Term("id", productId.toString())));
		}
	}

	/**
	 * Reads the stored status straight from the DAO; get() fails once the row is gone.
	 */
	private Integer status(Integer productId) {
		return productDao.findById(productId).get().getStatus();
	}

	@Test
	public void brandsAreReviewedAndListedByInitial() {
		Session pf = platform();
		String name = uid("brand");
		// A save carrying only enName, with no name, is refused with 1002.
		code("1002", pf.post("/brand/save", map("enName", name)));
		data(pf.post("/brand/save", map("name", name, "initials", "Q", "status", 1)));
		Integer id = idOf(content(pf.get("/brand/page?queryType=1&name=" + name)), "name", name);
		assertEquals(name, obj(pf.get("/brand/get?id=" + id)).getString("name"));
		data(pf.post("/brand/update", map("id", id, "name", name + "x", "initials", "Q", "sortNum", 3)));
		// An update without a name is refused the same way.
		code("1002", pf.post("/brand/update", map("id", id, "initials", "Q")));
		data(pf.post("/brand/sort", map("items", Collections.singletonList(map("id", id, "sortNum", 9)))));
		assertEquals(9, brandDao.findById(id).get().getSortNum().intValue());
		// The list is grouped by initials, so the renamed brand is under key "Q".
		assertEquals(id, idOf(obj(pf.get("/brand/list")).getJSONArray("Q"), "name", name + "x"));
		JSONObject grouped = obj(new Owner(0).get("/brand/list"));
		assertEquals(id, idOf(grouped.getJSONArray("Q"), "name", name + "x"));

		// Inserted straight through the DAO with statuses 1 and 5, skipping the save endpoint.
		Brand added = pending(name + "a", (short) 1);
		Brand updated = pending(name + "u", (short) 5);
		// queryType=2 finds the status-1 brand, and queryType=1 must not.
		assertEquals(added.getId(), idOf(content(pf.get("/brand/page?queryType=2&name=" + name)), "name", name + "a"));
		assertNull(idOf(content(pf.get("/brand/page?queryType=1&name=" + name)), "name", name + "a"));
		// Adopt moves the status-1 brand to 4; notThrough moves the status-5 brand to 7 and stores
		// the remark.
		data(pf.post("/brand/updateAdopt", map("id", added.getId())));
		assertEquals(4, brandDao.findById(added.getId()).get().getStatus().intValue());
		data(pf.post("/brand/updateNotThrough", map("id", updated.getId(), "remark", "blurry logo")));
		assertEquals(7, brandDao.findById(updated.getId()).get().getStatus().intValue());
		assertEquals("blurry logo", brandDao.findById(updated.getId()).get().getRemark());
		// Adopting the same brand again, now at status 4, is refused with 1001.
		code("1001", pf.post("/brand/updateAdopt", map("id", added.getId())));
		data(pf.post("/brand/deleteIds", ids(id)));
		assertNull(idOf(content(pf.get("/brand/page?queryType=1&name=" + name)), "name", name + "x"));
	}

	private Brand pending(String name, short status) {
		Brand brand = new Brand();
		brand.setName(name);
		brand.setInitials("P");
		brand.setStatus(status);
		return brandDao.save(brand);
	}

	@Test
	public void categoryTreeIsEditedAndStoresSeeTheirPart() {
		Session pf = platform();
		String n = uid("cat");
		Integer a = category(pf, n + "A", null);
		Integer b = category(pf, n + "B", a);
		Integer c = category(pf, n + "C", b);
		// B's path holds only its parent: ",A,".
		JSONObject bInfo = obj(pf.get("/productcategory/get?id=" + b));
		assertEquals("," + a + ",", bInfo.getString("nodeIds"));
		// Lazy load returns one level below A; B is flagged as having children because C hangs
		// under it.
		JSONArray lazy = arr(pf.get("/productcategory/tree?parentId=" + a));
		assertEquals(true, lazy.getJSONObject(0).getBoolean("isChild"));
		// Filtering by the shared prefix returns one nested root, with C two levels down.
		JSONArray tree = arr(pf.get("/productcategory/tree?cateName=" + n));
		assertEquals(1, tree.size());
		assertEquals(n + "C", tree.getJSONObject(0).getJSONArray("childs").getJSONObject(0).getJSONArray("childs")
				.getJSONObject(0).getString("cateName"));
		assertEquals(b, idOf(arr(pf.get("/productcategory/list?parentId=" + a)), "cateName", n + "B"));
		// All three categories match, since each name starts with n.
		assertEquals(3, content(pf.get("/productcategory/page?cateName=" + n)).size());

		// productTypeId 7 set here is checked later in the store's tree; updateBatch gives C
		// sortNum 4.
		data(pf.post("/productcategory/update", map("id", b, "cateName", n + "B2", "productTypeId", 7)));
		data(pf.post("/productcategory/updateBatch", map("categoryDto",
				Collections.singletonList(map("id", c, "commissionRate", 5, "sortNum", 4)))));
		// Turns both flags on for A, then later off, checking the page row after each pair.
		data(pf.post("/productcategory/show", ids(a)));
		data(pf.post("/productcategory/virtual", ids(a)));
		JSONObject page = content(pf.get("/productcategory/page?cateName=" + n + "A")).getJSONObject(0);
		assertTrue(page.getBoolean("show") && page.getBoolean("virtual"));
		data(pf.post("/productcategory/hide", ids(a)));
		data(pf.post("/productcategory/disVirtual", ids(a)));
		page = content(pf.get("/productcategory/page?cateName=" + n + "A")).getJSONObject(0);
		assertFalse(page.getBoolean("show") || page.getBoolean("virtual"));
		JSONObject cInfo = obj(pf.get("/productcategory/get?id=" + c));
		assertEquals(4, cInfo.getIntValue("sortNum"));
		// An empty sort list is refused with 1004.
		code("1004", pf.post("/productcategory/sort", map("items", new ArrayList<>())));

		// A non-self store whose sale category is A gets a tree rooted at A, and getChild without
		// parentId returns A.
		Owner other = new Owner(0).shop(false, a);
		JSONArray storeTree = arr(other.get("/productcategory/tree"));
		assertEquals(1, storeTree.size());
		assertEquals(n + "B2", storeTree.getJSONObject(0).getJSONArray("childs").getJSONObject(0).getString("cateName"));
		assertEquals(7, storeTree.getJSONObject(0).getJSONArray("childs").getJSONObject(0).getIntValue("productTypeId"));
		assertEquals(a, arr(other.get("/productcategory/getChild")).getJSONObject(0).getInteger("id"));
		assertEquals(c, arr(other.get("/productcategory/getChild?parentId=" + b)).getJSONObject(0).getInteger("id"));
		assertEquals(n + "B2", obj(other.get("/productcategory/get?id=" + b)).getString("cateName"));
		// A self shop with no sale category sees the platform's top level, which includes A.
		Owner self = new Owner(0).shop(true, null);
		assertEquals(a, idOf(arr(self.get("/productcategory/tree")), "cateName", n + "A"));
		assertEquals(a, idOf(arr(self.get("/productcategory/getChild")), "cateName", n + "A"));

		// Deleting B leaves A with no listed children, so A is no longer flagged in the top-level
		// listing.
		data(pf.post("/productcategory/delete", ids(b)));
		assertTrue(arr(pf.get("/productcategory/list?parentId=" + a)).isEmpty());
		assertEquals(false, byId(arr(pf.get("/productcategory/getChild")), a).getBoolean("isChild"));
	}

	@Test
	public void productIsSavedWithSkusAttributesAndResourcesAndUpdated() {
		Session pf = platform();
		String n = uid("p");
		// Builds a type, links it to a new category, and adds a sale attribute (color) and a
		// non-sale one (fabric).
		data(pf.post("/productType/save", map("name", n + "type", "groupName", "g")));
		Integer typeId = idOf(content(pf.get("/productType/page?name=" + n)), "name", n + "type");
		Integer cat = category(pf, n + "cat", null);
		data(pf.post("/productcategory/update", map("id", cat, "cateName", n + "cat", "productTypeId", typeId)));
		data(pf.post("/producttypeattr/save", map("name", "color", "typeId", typeId, "isSaleAttr", true,
				"attrValues", Arrays.asList("red", "blue"))));
		data(pf.post("/producttypeattr/save", map("name", "fabric", "typeId", typeId, "isSaleAttr", false,
				"attrValues", Arrays.asList("silk", "wool"))));
		Owner owner = new Owner(0);
		// The owner's listing puts sale attributes under skuTypeAttrs and the others under
		// proTypeAttrs; each colour value's attrCode becomes a SKU's saleAttrCode.
		JSONObject attrs = obj(owner.get("/producttypeattr/list?productTypeId=" + typeId));
		JSONArray colors = attrs.getJSONArray("skuTypeAttrs").getJSONObject(0).getJSONArray("attrValueList");
		String red = colors.getJSONObject(0).getString("attrCode");
		String blue = colors.getJSONObject(1).getString("attrCode");
		Integer fabric = attrs.getJSONArray("proTypeAttrs").getJSONObject(0).getInteger("id");

		// The save body carries product, ext, txt, skus, proAttrs and resources as separate parts.
		Map<String, Object> body = map("product", map("name", n, "itemNumber", n, "categoryId", cat),
				"ext", map("unit", "piece", "storeServiceId", ""), "txt", map("pcTxt", "<p>pc</p>"),
				"skus", Arrays.asList(map("skuNumber", "r", "salesPrice", 12.5, "inventory", 3, "saleAttrCode", red),
						map("skuNumber", "b", "salesPrice", 9.9, "inventory", 4, "saleAttrCode", blue)),
				"proAttrs", Collections.singletonList(map("attrName", "fabric", "attrVc", "silk", "proTypeAttrId", fabric)),
				"resources", Collections.singletonList(map("isCover", true, "sortNum", 1)));
		data(owner.post("/product/save", body));
		JSONObject row = content(owner.get("/product/page?itemNumber=" + n)).getJSONObject(0);
		Integer id = row.getInteger("id");
		// The row shows the lowest SKU price (9.9 against 12.5) and the summed inventory, 3 + 4 =
		// 7; a new product has status 0.
		assertEquals(9.9, row.getDoubleValue("salePrice"), 0.001);
		assertEquals(7, row.getIntValue("inventory"));
		assertEquals(0, row.getIntValue("status"));

		JSONObject vo = obj(owner.get("/product/get?id=" + id));
		assertEquals("piece", vo.getJSONObject("ext").getString("unit"));
		assertEquals("<p>pc</p>", vo.getJSONObject("txt").getString("pcTxt"));
		assertEquals(2, vo.getJSONArray("skus").size());
		assertEquals(1, vo.getJSONArray("resources").size());
		assertEquals(typeId, vo.getJSONObject("productType").getInteger("id"));
		// Both colour values are checked because each is used by a SKU; for fabric only silk is
		// checked.
		JSONArray skuValues = vo.getJSONArray("skuTypeAttrs").getJSONObject(0).getJSONArray("attrValueSet");
		assertTrue(skuValues.getJSONObject(0).getBoolean("isChecked") && skuValues.getJSONObject(1).getBoolean("isChecked"));
		JSONArray fabrics = vo.getJSONArray("proTypeAttrs").getJSONObject(0).getJSONArray("attrValueSet");
		assertTrue(fabrics.getJSONObject(0).getBoolean("isChecked"));
		assertEquals(fabric, vo.getJSONArray("proTypeAttrs").getJSONObject(0).getInteger("id"));
		assertNotNull(fabrics.getJSONObject(0).getInteger("id"));
		assertFalse(fabrics.getJSONObject(1).getBoolean("isChecked"));

		Integer redSku = idOf(vo.getJSONArray("skus"), "skuNumber", "r");
		// The update keeps the red SKU by id, adds r2 with no id or code, drops b, and switches
		// fabric to wool.
		body.put("product", map("id", id, "name", n + "2", "itemNumber", n, "categoryId", cat));
		body.put("skus", Arrays.asList(map("id", redSku, "skuNumber", "r", "salesPrice", 20, "inventory", 1, "saleAttrCode", red),
				map("skuNumber", "r2", "salesPrice", 30, "inventory", 2)));
		body.put("proAttrs", Collections.singletonList(map("attrName", "fabric", "attrVc", "wool", "proTypeAttrId", fabric)));
		data(owner.post("/product/update", body));
		vo = obj(owner.get("/product/get?id=" + id));
		assertEquals(n + "2", vo.getJSONObject("product").getString("name"));
		assertEquals(redSku, idOf(vo.getJSONArray("skus"), "skuNumber", "r"));
		assertNull(idOf(vo.getJSONArray("skus"), "skuNumber", "b"));
		// The stored sale price follows the new SKUs: the lower of 20 and 30 is 20.
		assertEquals(20, productDao.findById(id).get().getSalePrice().intValue());
		assertTrue(vo.getJSONArray("proTypeAttrs").getJSONObject(0).getJSONArray("attrValueSet").getJSONObject(1)
				.getBoolean("isChecked"));
		// No SKU uses blue any more, so it is unchecked.
		assertFalse(vo.getJSONArray("skuTypeAttrs").getJSONObject(0).getJSONArray("attrValueSet").getJSONObject(1)
				.getBoolean("isChecked"));
		// A stranger's delete of the SKU is refused with 2003; the owner's succeeds.
		code("2003", new Owner(0).post("/productSku/delete", ids(redSku)));
		data(owner.post("/productSku/delete", ids(redSku)));
		assertEquals(1, obj(owner.get("/product/get?id=" + id)).getJSONArray("skus").size());

		// ckItemNumber is true when the number is free or held by the id passed, and false when
		// another product holds it.
		assertEquals(true, data(owner.get("/product/ckItemNumber?itemNumber=" + n + "&id=" + id)));
		assertEquals(false, data(owner.get("/product/ckItemNumber?itemNumber=" + n)));
		assertEquals(true, data(owner.get("/product/ckItemNumber?itemNumber=" + n + "free")));
		// A duplicate item number is refused with 6001, both on save and on updating another
		// product.
		code("6001", owner.post("/product/save", map("product", map("name", "x", "itemNumber", n))));
		Integer other = newProduct(owner, n + "o", cat);
		code("6001", owner.post("/product/update", map("product", map("id", other, "itemNumber", n))));
		Owner stranger = new Owner(0);
		// A stranger can neither read the product nor see it in its page.
		code("2003", stranger.get("/product/get?id=" + id));
		assertTrue(content(stranger.get("/product/page?name=" + n)).isEmpty());
	}

	@Test
	public void releaseLimitOfTheStoreLevelAndClosedStoreRefuseNewProducts() {
		// With releaseMaxNum 1, the second save is refused with 8014.
		Owner owner = new Owner(1);
		String n = uid("lim");
		newProduct(owner, n, null);
		code("8014", owner.post("/product/save", map("product", map("name", n + "2"))));
		// After the store status is set to 2, the save is refused with 2002 rather than 8014, even
		// though the limit is still reached.
		owner.store.setStatus(2);
		storeService.update(owner.store);
		code("2002", owner.post("/product/save", map("product", map("name", n + "3"))));
	}

	@Test
	public void statusTransitionsFollowReviewAndShelfRules() throws Exception {
		Owner owner = new Owner(0);
		Session pf = platform();
		String n = uid("st");
		Integer id = newProduct(owner, n, null);
		// At status 0 the product can be neither restored nor passed.
		code("1001", owner.post("/product/restore", ids(id)));
		code("1001", pf.post("/product/reviewPass", ids(id)));
		// Status after each call: tocheck 1, reject 3 with the reason shown to the owner, tocheck
		// again and pass 2.
		data(owner.post("/product/tocheck", ids(id)));
		assertEquals(1, status(id).intValue());
		data(pf.post("/product/reviewReject", map("ids", Collections.singletonList(id), "refuseReason", "bad photo")));
		assertEquals(3, status(id).intValue());
		assertEquals("bad photo", content(owner.get("/product/page?name=" + n)).getJSONObject(0).getString("refuseReason"));
		data(owner.post("/product/tocheck", ids(id)));
		data(pf.post("/product/reviewPass", ids(id)));
		assertEquals(2, status(id).intValue());
		// The pass writes the product to the index.
		assertEquals(1, indexed(id));
		// recyle on a status-2 product is refused; offShelve gives 4 and drops it from the index.
		code("1001", owner.post("/product/recyle", ids(id)));
		data(owner.post("/product/offShelve", ids(id)));
		assertEquals(4, status(id).intValue());
		assertEquals(0, indexed(id));
		// recyle gives 5 and restore gives 0 again.
		data(owner.post("/product/recyle", ids(id)));
		assertEquals(5, status(id).intValue());
		data(owner.post("/product/restore", ids(id)));
		assertEquals(0, status(id).intValue());
		// Repeated status parameters match either value.
		assertEquals(1, content(owner.get("/product/page?status=0&status=5&name=" + n)).size());
		code("2003", new Owner(0).post("/product/offShelve", ids(id)));
		data(owner.post("/product/delete", ids(id)));
		assertTrue(content(owner.get("/product/page?name=" + n)).isEmpty());

		// The platform session drives the full chain on a second product; the final reject leaves
		// status 3.
		Integer other = newProduct(owner, n + "p", null);
		for (String path : new String[] { "/product/tocheck", "/product/reviewPass", "/product/offShelve",
				"/product/recyle", "/product/restore", "/product/tocheck", "/product/reviewReject" }) {
			data(pf.post(path, ids(other)));
		}
		assertEquals(3, status(other).intValue());
		data(pf.post("/product/delete", ids(other)));
		assertTrue(content(pf.get("/product/page?name=" + n)).isEmpty());
	}

	@Test
	public void platformEditsProductsOfAStore() {
		Owner owner = new Owner(0);
		Session pf = platform();
		String n = uid("pp");
		Integer storeId = owner.store.getId();
		// The platform names the target store in the body.
		data(pf.post("/product/save", map("product", map("name", n, "itemNumber", n, "storeId", storeId))));
		JSONObject row = content(pf.get("/product/page?storeId=" + storeId + "&storeName=" + owner.store.getStoreName()))
				.getJSONObject(0);
		Integer id = row.getInteger("id");
		assertEquals(storeId, row.getJSONObject("store").getInteger("id"));
		code("6001", pf.post("/product/save", map("product", map("name", n, "itemNumber", n, "storeId", storeId))));
		// A store id of -1 is refused with 2002.
		code("2002", pf.post("/product/save", map("product", map("name", n, "storeId", -1))));
		data(pf.post("/product/update", map("product", map("id", id, "name", n + "u", "itemNumber", n, "storeId", storeId))));
		assertEquals(n + "u", obj(pf.get("/product/get?id=" + id)).getJSONObject("product").getString("name"));
		// The platform scopes the item-number check with storeId.
		assertEquals(true, data(pf.get("/product/ckItemNumber?itemNumber=" + n + "&storeId=" + storeId + "&id=" + id)));
		assertEquals(false, data(pf.get("/product/ckItemNumber?itemNumber=" + n + "&storeId=" + storeId)));
		assertEquals(id, arr(pf.get("/product/list?storeId=" + storeId)).getJSONObject(0).getInteger("id"));
		assertEquals(n + "u", content(pf.get("/product/simpleList?name=" + n)).getJSONObject(0).getString("name"));
	}

	@Test
	public void indexIsWrittenAndRebuiltAndPromotionsListSignableProducts() throws Exception {
		Owner owner = new Owner(0);
		Session pf = platform();
		String n = uid("ix");
		Integer onSale = newProduct(owner, n + "a", null);
		Integer included = newProduct(owner, n + "b", null);
		Integer draft = newProduct(owner, n + "c", null);
		for (Integer id : Arrays.asList(onSale, included)) {
			data(owner.post("/product/tocheck", ids(id)));
			data(pf.post("/product/reviewPass", ids(id)));
		}
		// Sends a form-encoded POST through the raw call; the second call reuses the form with id
		// switched and storeId removed.
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("id", draft.toString());
		form.add("name", "draft");
		form.add("storeId", owner.store.getId().toString());
		owner.session.raw(HttpMethod.POST, "/product/updateLocal", form);
		form.set("id", onSale.toString());
		form.remove("storeId");
		owner.session.raw(HttpMethod.POST, "/product/updateLocal", form);
		// A stranger's updateLocal is refused with 2003.
		code("2003", new Owner(0).post("/product/updateLocal?id=" + onSale + "&name=x", null));
		// The draft, never reviewed, is still in the index after updateLocal.
		assertEquals(1, indexed(draft));
		// An owner resetIndex leaves the draft indexed; the platform one removes it, polled for up
		// to 50 × 100 ms = 5 s.
		data(owner.get("/product/resetIndex?ctgId=0&storeId=" + owner.store.getId()));
		assertEquals(1, indexed(draft));
		data(pf.get("/product/resetIndex?storeId=" + owner.store.getId()));
		for (int i = 0; i < 50 && indexed(draft) == 1; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, indexed(draft));
		assertEquals(1, indexed(onSale));

		// Saved straight through the DAO; the window runs from one minute ago to ten minutes
		// ahead, and only included is attached.
		Promote promote = new Promote();
		promote.setPromoteBeginTime(new Date(System.currentTimeMillis() - 60000));
		promote.setPromoteEndTime(new Date(System.currentTimeMillis() + 600000));
		promote.setIsPlatformPromote(true);
		promote.setIncludeProducts(new ArrayList<>(productDao.findAllById(Collections.singletonList(included))));
		promote = promoteDao.save(promote);
		JSONArray signable = content(owner.get("/product/getPageByPromote?promoteId=" + promote.getId() + "&name=" + n));
		// All three products named n are listed, and allowSign is true only for onSale.
		assertEquals(3, signable.size());
		for (Object o : signable) {
			JSONObject vo = (JSONObject) o;
			assertEquals(onSale.equals(vo.getJSONObject("product").getInteger("id")), vo.getBoolean("allowSign"));
		}
		// Another store sees none of them, and an unknown promote id is refused with 1001.
		assertTrue(content(new Owner(0).get("/product/getPageByPromote?promoteId=" + promote.getId() + "&name=" + n)).isEmpty());
		code("1001", owner.get("/product/getPageByPromote?promoteId=-5"));
		// Taking included off the shelf drops it from the index; resetting the promote's products
		// puts it back, polled the same way.
		data(pf.post("/product/offShelve", ids(included)));
		assertEquals(0, indexed(included));
		data(pf.get("/product/resetPromoteProductsIndex?promoteId=" + promote.getId()));
		for (int i = 0; i < 50 && indexed(included) == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, indexed(included));
	}

	@Test
	public void combinationsReplaceEarlierOnes() {
		Owner owner = new Owner(0);
		Session pf = platform();
		String n = uid("cb");
		Integer a = newProduct(owner, n + "a", null);
		Integer b = newProduct(owner, n + "b", null);
		Integer c = newProduct(owner, n + "c", null);
		// Counter plus 1000 gives each run its own combonType, so earlier rows don't affect the
		// counts.
		int type = SEQ.incrementAndGet() + 1000;
		data(owner.post("/productcombon/save", map("combonDto", Arrays.asList(
				map("combonType", type, "product", map("id", a), "combineProId", b),
				map("combonType", type, "product", map("id", a), "combineProId", c)))));
		assertEquals(2, arr(owner.get("/productcombon/list?combonType=" + type)).size());
		// One platform entry for the same type and product replaces both earlier ones, leaving one
		// row.
		data(pf.post("/productcombon/save", map("combonDto", Collections.singletonList(
				map("combonType", type, "product", map("id", a), "combineProId", c)))));
		JSONArray list = arr(pf.get("/productcombon/list?combonType=" + type));
		assertEquals(1, list.size());
		assertEquals(n + "c", list.getJSONObject(0).getJSONObject("combineProduct").getString("name"));
		assertEquals(n + "a", list.getJSONObject(0).getJSONObject("product").getString("name"));
		// The product list attaches the product's combinations.
		assertEquals(c, arr(owner.get("/product/list?name=" + n + "a")).getJSONObject(0).getJSONArray("combons")
				.getJSONObject(0).getInteger("combineProId"));
	}

	@Test
	public void templatesBelongToTheirStore() {
		Owner owner = new Owner(0);
		String n = uid("tpl");
		// The body's storeId -1 is not kept; the stored template has the owner's store id.
		data(owner.post("/producttemplate/save", map("name", n, "position", 1, "content", "<b>top</b>", "storeId", -1)));
		Integer id = content(owner.get("/producttemplate/page?name=" + n)).getJSONObject(0).getInteger("id");
		assertEquals(1, arr(owner.get("/producttemplate/list?position=1&name=" + n)).size());
		JSONObject tpl = obj(owner.get("/producttemplate/get?id=" + id));
		assertEquals(owner.store.getId(), tpl.getInteger("storeId"));
		data(owner.post("/producttemplate/update", map("id", id, "name", n + "u", "position", 2)));
		// The platform finds the moved template by position 2 and the store id.
		assertEquals(id, arr(platform().get("/producttemplate/list?position=2&storeId=" + owner.store.getId()))
				.getJSONObject(0).getInteger("id"));
		Owner stranger = new Owner(0);
		code("2003", stranger.get("/producttemplate/get?id=" + id));
		data(owner.post("/producttemplate/delete", ids(id)));
		assertTrue(arr(owner.get("/producttemplate/list?name=" + n)).isEmpty());
	}

	@Test
	public void typesAttributesAndValuesArePlatformOrStoreOwned() {
		Session pf = platform();
		String n = uid("ty");
		// Brand inserted straight through the DAO with status 4 and linked to the new type.
		Brand brand = pending(n + "brand", (short) 4);
		data(pf.post("/productType/save", map("name", n, "groupName", "clothes", "brandIds",
				Collections.singletonList(brand.getId()))));
		Integer typeId = arr(pf.get("/productType/list?name=" + n)).getJSONObject(0).getInteger("id");
		assertEquals(brand.getId(), obj(pf.get("/productType/get?id=" + typeId)).getJSONArray("brandList")
				.getJSONObject(0).getInteger("id"));
		data(pf.post("/productType/update", map("id", typeId, "name", n, "groupName", "shoes")));
		// getGroupName returns a plain string.
		assertEquals("shoes", data(pf.get("/productType/getGroupName?id=" + typeId)));

		data(pf.post("/producttypeattr/save", map("name", "size", "typeId", typeId, "isSaleAttr", true,
				"attrValues", Arrays.asList("S", "M"))));
		JSONObject attr = content(pf.get("/producttypeattr/page?typeId=" + typeId)).getJSONObject(0);
		Integer attrId = attr.getInteger("id");
		// The update replaces S, M with M, L in the given order.
		data(pf.post("/producttypeattr/update", map("id", attrId, "name", "size", "typeId", typeId,
				"isSaleAttr", true, "attrValues", Arrays.asList("M", "L"))));
		JSONArray values = obj(pf.get("/producttypeattr/get?id=" + attrId)).getJSONArray("attrValueList");
		assertEquals("[M, L]", values.stream().map(v -> ((JSONObject) v).getString("attrValue")).collect(
				Collectors.toList()).toString());
		JSONObject platformValue = obj(pf.post("/typeattrvalue/save", map("attrId", attrId, "attrValue", "XL")));
		// A value's attrCode is the attribute id and value id joined by a colon.
		assertEquals(attrId + ":" + platformValue.getInteger("id"), platformValue.getString("attrCode"));
		// nSaleSave makes a non-sale attribute; saleSave makes a sale one even with no values.
		JSONObject made = obj(pf.post("/producttypeattr/nSaleSave", map("name", "season", "typeId", typeId,
				"attrValues", Collections.singletonList("winter"))));
		assertFalse(made.getBoolean("isSaleAttr"));
		assertTrue(obj(pf.post("/producttypeattr/saleSave", map("name", "cut", "typeId", typeId))).getBoolean("isSaleAttr"));

		Owner owner = new Owner(0);
		JSONObject own = obj(owner.post("/producttypeattr/saleSave", map("name", "mine", "typeId", typeId,
				"attrValues", Collections.singletonList("v1"))));
		// An owner-made attribute has attrType 2.
		assertEquals(2, own.getIntValue("attrType"));
		JSONObject ownValue = obj(owner.post("/typeattrvalue/save", map("attrId", attrId, "attrValue", "XXL")));
		obj(owner.post("/producttypeattr/nSaleSave", map("name", "mine2", "typeId", typeId)));
		Owner stranger = new Owner(0);
		// A stranger sees the platform's sale attributes size and cut (2), with size holding M, L
		// and XL (3).
		JSONObject seen = obj(stranger.get("/producttypeattr/list?productTypeId=" + typeId));
		assertEquals(2, seen.getJSONArray("skuTypeAttrs").size());
		assertEquals(3, seen.getJSONArray("skuTypeAttrs").getJSONObject(0).getJSONArray("attrValueList").size());
		// The owner also sees its own mine (3) and its XXL value on size (4); mine2 is non-sale.
		JSONObject mine = obj(owner.get("/producttypeattr/list?productTypeId=" + typeId));
		assertEquals(3, mine.getJSONArray("skuTypeAttrs").size());
		assertEquals(4, mine.getJSONArray("skuTypeAttrs").getJSONObject(0).getJSONArray("attrValueList").size());
		// The platform sees the store's view by passing its storeId.
		assertEquals(3, obj(pf.get("/producttypeattr/list?storeId=" + owner.store.getId() + "&productTypeId="
				+ typeId)).getJSONArray("skuTypeAttrs").size());
		// The platform page shows size with 3 values, without the owner's XXL.
		JSONArray page = content(pf.get("/producttypeattr/page?typeId=" + typeId));
		assertEquals(3, byId(page, attrId).getJSONArray("attrValueList").size());

		// The owner cannot delete a platform attribute or value, and a stranger cannot delete the
		// owner's value.
		code("2003", owner.post("/producttypeattr/delete", ids(attrId)));
		code("2003", owner.post("/typeattrvalue/delete", ids(platformValue.getInteger("id"))));
		code("2003", stranger.post("/typeattrvalue/delete", ids(ownValue.getInteger("id"))));
		data(owner.post("/typeattrvalue/delete", ids(ownValue.getInteger("id"))));
		data(owner.post("/producttypeattr/delete", ids(own.getInteger("id"))));
		// After the owner deletes mine, it is back to size and cut.
		assertEquals(2, obj(owner.get("/producttypeattr/list?productTypeId=" + typeId)).getJSONArray("skuTypeAttrs").size());
		data(pf.post("/typeattrvalue/delete", ids(platformValue.getInteger("id"))));
		data(pf.post("/producttypeattr/delete", ids(made.getInteger("id"))));
		data(pf.post("/productType/delete", ids(typeId)));
		assertTrue(content(pf.get("/productType/page?name=" + n)).isEmpty());
	}

	@Test
	public void virtualCardsCountUsedDataOnTheirTemplate() {
		Owner owner = new Owner(0);
		String n = uid("vc");
		// strutContent holds the template's field list as a JSON array.
		data(owner.post("/productvirtualcardtpl/save", map("name", n, "strutContent", "[\"no\",\"pwd\"]")));
		Integer tpl = content(owner.get("/productvirtualcardtpl/page?name=" + n)).getJSONObject(0).getInteger("id");
		List<Object> rows = new ArrayList<>();
		// Three card rows are saved at status 0.
		for (int i = 0; i < 3; i++) {
			rows.add(map("skuCode", n + i, "keyValue", "k" + i, "cardData", "d" + i, "tplId", tpl));
		}
		data(owner.post("/productvirtualcarddata/save", map("cardDataList", rows)));
		JSONArray page = content(owner.get("/productvirtualcarddata/page?tplId=" + tpl + "&status=0"));
		assertEquals(3, page.size());
		Integer card = idOf(page, "skuCode", n + "1");
		// Marks card 1 as used (status 1) with keyValue k.
		data(owner.post("/productvirtualcarddata/update", map("id", card, "skuCode", n + "1", "keyValue", "k",
				"cardData", "d", "status", 1, "tplId", tpl)));
		assertEquals(1, content(owner.get("/productvirtualcarddata/page?keyValue=k&status=1&tplId=" + tpl)).size());
		assertEquals(n + "1", obj(owner.get("/productvirtualcarddata/get?id=" + card)).getString("skuCode"));
		// The template row counts all 3 cards and 1 used, so a used range of 1..1 matches it and
		// maxUsed 0 does not.
		JSONObject row = arr(owner.get("/productvirtualcardtpl/list?minUsed=1&maxUsed=1&name=" + n)).getJSONObject(0);
		assertEquals(3, row.getIntValue("total"));
		assertEquals(1, row.getIntValue("useNumber"));
		assertTrue(content(owner.get("/productvirtualcardtpl/page?maxUsed=0&name=" + n)).isEmpty());
		data(owner.post("/productvirtualcardtpl/update", map("id", tpl, "name", n, "useWeb", "http://use")));
		assertEquals("http://use", obj(owner.get("/productvirtualcardtpl/get?id=" + tpl)).getString("useWeb"));
		assertEquals(1, content(owner.get("/productvirtualcardtpl/page?minUsed=1&name=" + n)).size());

		Owner stranger = new Owner(0);
		// A stranger cannot read or delete the card, or update the template.
		code("2003", stranger.get("/productvirtualcarddata/get?id=" + card));
		code("2003", stranger.post("/productvirtualcarddata/delete", ids(card)));
		code("2003", stranger.post("/productvirtualcardtpl/update", map("id", tpl, "name", "x")));
		// Deleting the used card leaves total 2 and useNumber 0.
		data(owner.post("/productvirtualcarddata/delete", ids(card)));
		row = arr(owner.get("/productvirtualcardtpl/list?name=" + n)).getJSONObject(0);
		assertEquals(2, row.getIntValue("total"));
		assertEquals(0, row.getIntValue("useNumber"));
		data(owner.post("/productvirtualcardtpl/delete", ids(tpl)));
		assertTrue(arr(owner.get("/productvirtualcardtpl/list?name=" + n)).isEmpty());
	}

	@Test
	public void tagsNaviBondServicesAndFreightTemplates() {
		Session pf = platform();
		String n = uid("tag");
		data(pf.post("/productTag/save", map("ptName", n)));
		Integer tag = content(pf.get("/productTag/page?ptName=" + n)).getJSONObject(0).getInteger("id");
		data(pf.post("/productTag/update", map("id", tag, "ptName", n + "u")));
		assertEquals(n + "u", obj(pf.get("/productTag/get?id=" + tag)).getString("ptName"));
		data(pf.post("/productTag/deleteIds", ids(tag)));
		assertTrue(content(pf.get("/productTag/page?ptName=" + n)).isEmpty());

		Integer root = category(pf, n + "root", null);
		Integer a = category(pf, n + "a", root);
		Integer b = category(pf, n + "b", root);
		Brand brand = pending(n + "brand", (short) 4);
		// categoryIds is a comma string; get returns the categories in that order, b then a, and
		// the second has sortNum 2.
		data(pf.post("/productcategorynavi/update", map("productCategoryId", root, "categoryIds", b + "," + a,
				"brandIds", brand.getId().toString())));
		JSONObject navi = obj(pf.get("/productcategorynavi/get?id=" + root));
		assertEquals(Arrays.asList(b, a), Arrays.asList(navi.getJSONArray("categories").getJSONObject(0).getInteger("id"),
				navi.getJSONArray("categories").getJSONObject(1).getInteger("id")));
		assertEquals(2, navi.getJSONArray("categories").getJSONObject(1).getIntValue("sortNum"));
		assertEquals(n + "brand", navi.getJSONArray("brands").getJSONObject(0).getString("name"));

		Owner owner = new Owner(0);
		// Services are saved straight through the DAO; only joined gets a bond row for the store.
		SysConsumerService joined = consumer(n + "joined", true);
		SysConsumerService notJoined = consumer(n + "open", true);
		SysConsumerService disabled = consumer(n + "off", false);
		StoreBondDetail bond = new StoreBondDetail();
		bond.setStoreId(owner.store.getId());
		bond.setConsumerServiceId(joined.getId());
		bondDetailDao.save(bond);
		// Listing marks joined true and notJoined false, and leaves the disabled service out.
		JSONArray services = arr(pf.get("/storebonddetail/list?storeId=" + owner.store.getId()));
		assertEquals(true, byId(services, joined.getId()).getBoolean("isEnable"));
		assertEquals(false, byId(services, notJoined.getId()).getBoolean("isEnable"));
		assertNull(idOf(services, "serviceName", disabled.getServiceName()));

		// A template with one default detail is saved straight through the DAO and read back by
		// the platform with that detail.
		StoreExpressTplDetail detail = new StoreExpressTplDetail();
		detail.setFirstNum(1);
		detail.setIsDefault(true);
		StoreExpressTpl tpl = new StoreExpressTpl();
		tpl.setExpressName(n);
		tpl.setStoreId(owner.store.getId());
		tpl.setTplDetails(Collections.singletonList(detail));
		expressTplDao.save(tpl);
		JSONArray tpls = arr(pf.get("/storeexpresstpl/list?storeId=" + owner.store.getId()));
		assertEquals(n, tpls.getJSONObject(0).getString("expressName"));
		assertEquals(true, tpls.getJSONObject(0).getJSONArray("tplDetails").getJSONObject(0).getBoolean("isDefault"));
	}

	private SysConsumerService consumer(String name, boolean enable) {
		SysConsumerService service = new SysConsumerService();
		service.setServiceName(name);
		service.setIsEnable(enable);
		return consumerServiceDao.save(service);
	}
}
