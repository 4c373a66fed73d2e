/*
 * Tests the generic map-driven query of the base services, whose keys read OPERATOR_field with an
 * optional type suffix and whose values are string arrays. Menus are created through the service
 * with platform type 9, and every query in names() filters on it, so only this test's rows are
 * seen. The first test covers comparison, null, IN and LIKE operators, type conversion, count,
 * paging and that a deleted row stays out of results. The second test builds users with roles to
 * check queries along a joined path and the handling of date-only bounds.
 */
package com.cyvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.auth.domain.CoreRole;
import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.auth.service.CoreMenuService;
import com.cyvotra.auth.service.CoreRoleService;
import com.cyvotra.auth.service.CoreUserService;
import com.cyvotra.common.page.PaginableRequest;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * 通用查询：OP_path_Type 条件、类型转换、日期上界、关联、逻辑删除、分页与排序
 */
public class GenericQueryTest extends WebTestSupport {

	@Autowired
	private CoreMenuService menuService;
	@Autowired
	private CoreUserService userService;
	@Autowired
	private CoreRoleService roleService;

	private CoreMenu menu(String name, Integer parentId, Boolean show, int sortNum) {
		CoreMenu menu = new CoreMenu();
		menu.setMenuName(name);
		menu.setParentId(parentId);
		menu.setShow(show);
		menu.setSortNum(sortNum);
		// Platform type 9 fences these rows off from other menus; names() and the count query
		// filter on it.
		menu.setPlatformType((short) 9);
		menu.setMenuType((short) 1);
		return menuService.save(menu);
	}

	private List<String> names(String... keyValues) {
		Map<String, String[]> params = new HashMap<>();
		// The explicit _String suffix is checked here; the count below uses the same filter with
		// no suffix.
		params.put("EQ_platformType_String", new String[] { "9" });
		for (int i = 0; i < keyValues.length; i += 2) {
			// Arguments come in key/value pairs; each value is split on '|' into several values,
			// so "1|3" becomes two, and a null value passes a null array for operators that take
			// none.
			params.put(keyValues[i], keyValues[i + 1] == null ? null : keyValues[i + 1].split("\\|"));
		}
		PaginableRequest sortByNum = new PaginableRequest();
		sortByNum.setSort(Sort.by("sortNum"));
		return menuService.getList(params, sortByNum, false).stream().map(CoreMenu::getMenuName).collect(Collectors.toList());
	}

	@Test
	public void operatorsAndConversions() {
		CoreMenu a = menu("qa", null, true, 1);
		menu("qb", a.getId(), false, 2);
		menu("qc", a.getId(), null, 3);
		CoreMenu gone = menu("qd", null, true, 4);
		// qd is deleted through the service, and every later query, count and findOne must leave
		// it out.
		menuService.delete(new Integer[] { gone.getId() });

		assertEquals(Arrays.asList("qa", "qb", "qc"), names());
		assertEquals(Arrays.asList("qb"), names("LIKE_menuName", "b"));
		assertEquals(Arrays.asList("qa"), names("EQ_show_Boolean", "true"));
		// qc was saved with show null, so NOTNULL keeps only qa and qb.
		assertEquals(Arrays.asList("qa", "qb"), names("NOTNULL_show", null));
		assertEquals(Arrays.asList("qa"), names("NULL_parentId_Integer", null));
		assertEquals(Arrays.asList("qb", "qc"), names("EQ_parentId", String.valueOf(a.getId())));
		assertEquals(Arrays.asList("qb", "qc"), names("NE_sortNum_Integer", "1"));
		assertEquals(Arrays.asList("qa", "qc"), names("IN_sortNum_Integer", "1,3"));
		// IN takes both one comma-separated value and several values from the '|' split, with the
		// same result.
		assertEquals(Arrays.asList("qa", "qc"), names("IN_sortNum_Integer", "1|3"));
		assertEquals(Arrays.asList("qb", "qc"), names("GT_sortNum", "1", "LTE_sortNum", "3"));
		assertEquals(Arrays.asList("qa"), names("LT_sortNum", "2", "GTE_sortNum", "1"));
		// A blank LIKE value adds no condition, so all three rows come back.
		assertEquals(Arrays.asList("qa", "qb", "qc"), names("LIKE_menuName", " "));

		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_platformType", new String[] { "9" });
		assertEquals(3L, menuService.count(params).longValue());
		// Page 1 of size 2, sorted by sortNum, holds only the third row, qc.
		assertEquals("qc", menuService.getPage(params, PageRequest.of(1, 2, Sort.by("sortNum")), false).getContent().get(0)
				.getMenuName());
		params.put("EQ_menuName", new String[] { "qd" });
		assertNull(menuService.findOne(params, false));
	}

	@Test
	public void datesAndJoins() {
		CoreRole role = new CoreRole();
		role.setRoleName("joinRole");
		role = roleService.save(role);
		CoreRole other = new CoreRole();
		other.setRoleName("otherRole");
		other = roleService.save(other);
		for (String name : new String[] { "joinA", "joinB" }) {
			CoreUser user = new CoreUser();
			user.setUsername(name);
			// Only joinA has roles, and both names contain Role; a total of 1 shows the join does
			// not repeat the user once per matching role.
			user.setRoles("joinA".equals(name) ? Arrays.asList(role, other) : null);
			userService.save(user);
		}
		Map<String, String[]> params = new HashMap<>();
		params.put("LIKE_username", new String[] { "join" });
		params.put("LIKE_roles.roleName", new String[] { "Role" });
		assertEquals(1, userService.getPage(params, PageRequest.of(0, 10), false).getTotalElements());
		params.remove("LIKE_roles.roleName");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// LTE with a bare day reaches the end of that day, so users created today match; GTE takes
		// a full timestamp from midnight.
		params.put("LTE_createTime_Date", new String[] { today });
		params.put("GTE_createTime_Date", new String[] { today + " 00:00:00" });
		assertEquals(2, userService.getList(params, null, false).size());
		// LT with the same bare day means before that day starts, which excludes everything
		// created today.
		params.put("LT_createTime", new String[] { today });
		assertEquals(0, userService.getList(params, null, false).size());
	}
}
