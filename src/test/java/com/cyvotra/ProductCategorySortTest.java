/*
 * Checks that one call to the platform category sort endpoint moves a node together with its whole
 * subtree and rewrites each moved node's comma-delimited ancestor path. It then checks that a
 * non-self store whose sale category is the old root sees the moved subtree under that root.
 */
package com.cyvotra;

import static com.cyvotra.ProductTest.category;
import static com.cyvotra.ProductTest.map;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.store.domain.Store;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.test.context.TestPropertySource;

/** 分类排序需要开发模式 */
@TestPropertySource(properties = "spring.profiles.active=dev")
public class ProductCategorySortTest extends WebTestSupport {

	@Test
	public void sortMovesNodesWithTheirSubtree() {
		Session platform = platform();
		String n = "sort" + System.nanoTime();
		Integer a = category(platform, n + "A", null);
		Integer b = category(platform, n + "B", a);
		Integer c = category(platform, n + "C", b);
		Integer d = category(platform, n + "D", c);
		// One request reparents C under A with sortNum 2 and moves B to the top level (parentId
		// 0); D is not listed and must follow C.
		JSONObject result = platform.post("/productcategory/sort", map("items", Arrays.asList(
				map("id", c, "sortNum", 2, "parentId", a), map("id", b, "sortNum", 1, "parentId", 0))));
		assertEquals(OK, result.getString("code"));
		assertEquals("," + a + ",", platform.get("/productcategory/get?id=" + c).getJSONObject("data").getString("nodeIds"));
		// The path lists ancestors root-first between commas, so D, now under C under A, reads
		// ",A,C,", and a top-level node such as B reads ",".
		assertEquals("," + a + "," + c + ",", platform.get("/productcategory/get?id=" + d).getJSONObject("data").getString("nodeIds"));
		assertEquals(",", platform.get("/productcategory/get?id=" + b).getJSONObject("data").getString("nodeIds"));
		// B lost its only child C, so the top-level listing must no longer flag it as having
		// children.
		assertEquals(false, ProductTest.byId(platform.get("/productcategory/getChild").getJSONArray("data"), b)
				.getBoolean("isChild"));

		String username = "sorter" + System.nanoTime();
		Session owner = newStoreOwner(username);
		Store store = storeService.findById(storeUserDao.findByUsername(username).getStoreId());
		// Limits the new store to A's subtree: no self shop, sale category A.
		store.setSelfShop(false);
		store.setSaleCateId(a);
		storeService.update(store);
		JSONArray tree = owner.get("/productcategory/tree").getJSONArray("data");
		assertEquals(1, tree.size());
		// The store's tree has the single root A, and the first child of A must now be C, carrying
		// D below it.
		JSONObject moved = tree.getJSONObject(0).getJSONArray("childs").getJSONObject(0);
		assertEquals(c, moved.getInteger("id"));
		assertEquals(d, moved.getJSONArray("childs").getJSONObject(0).getInteger("id"));
	}
}
