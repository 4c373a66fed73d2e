/*
 * Maintains the admin menu tree and turns menus into front-end routes. write is the single path
 * for create and edit. It copies DTO fields, derives nodeIds and deep from the parent, resolves
 * API links, and marks the parent as having children. remove collects a menu's whole subtree and
 * unlinks it from roles, store levels and store user roles before deleting it. Several methods
 * change managed entities without calling save and rely on the transaction to flush them at
 * commit.
 */
package com.cyvotra.auth.service.impl;

import com.cyvotra.auth.dao.CoreApiDao;
import com.cyvotra.auth.dao.CoreMenuDao;
import com.cyvotra.auth.dao.CoreRoleDao;
import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.auth.domain.dto.CoreMenuDto;
import com.cyvotra.auth.domain.vo.SortMenuVO;
import com.cyvotra.auth.service.CoreMenuService;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.dao.StoreLevelDao;
import com.cyvotra.store.dao.StoreUserRoleDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CoreMenuServiceImpl extends BaseServiceImpl<CoreMenu, Integer> implements CoreMenuService {

	/** 权限（按钮）节点 */
	private static final short MENU_TYPE_AUTH = 2;

	@Autowired
	private CoreMenuDao coreMenuDao;
	@Autowired
	private CoreApiDao coreApiDao;
	@Autowired
	private CoreRoleDao coreRoleDao;
	@Autowired
	private StoreLevelDao storeLevelDao;
	@Autowired
	private StoreUserRoleDao storeUserRoleDao;

	@Override
	public List<CoreMenu> findByParams(Integer parentId, Short platformType) {
		// Root menus need the IsNull query. Both variants sort by sortNum ascending within the
		// platform type.
		return parentId == null ? coreMenuDao.findByParentIdIsNullAndPlatformTypeOrderBySortNumAsc(platformType)
				: coreMenuDao.findByParentIdAndPlatformTypeOrderBySortNumAsc(parentId, platformType);
	}

	@Override
	@Transactional
	public void remove(Integer id) {
		// 自身及所有下级，按 parentId 逐级查找
		List<CoreMenu> menus = new ArrayList<>(coreMenuDao.findAllById(Arrays.asList(id)));
		// The list grows while it is walked and its size is re-read on each pass, so every
		// descendant is visited level by level. Example: menu 3 with children 8 and 9, where 8 has
		// child 12, gives [3, 8, 9, 12].
		for (int i = 0; i < menus.size(); i++) {
			menus.addAll(coreMenuDao.findByParentId(menus.get(i).getId()));
		}
		// Links from roles, store levels and store user roles are cut first, so nothing still
		// references the menus when they are deleted.
		coreRoleDao.findDistinctByMenusIn(menus).forEach(role -> role.getMenus().removeAll(menus));
		storeLevelDao.findDistinctByMenusIn(menus).forEach(level -> level.getMenus().removeAll(menus));
		storeUserRoleDao.findDistinctByMenusIn(menus).forEach(role -> role.getMenus().removeAll(menus));
		// The removed menu's parent id is captured here, before the delete, for the isChild
		// refresh that follows.
		CoreMenu menu = coreMenuDao.getOne(id);
		coreMenuDao.deleteAll(menus);
		// The parent may have lost its only child, so its isChild flag is recomputed.
		refreshIsChild(menu.getParentId());
	}

	@Override
	@Transactional
	public void save(CoreMenuDto dto) {
		write(new CoreMenu(), dto);
	}

	@Override
	@Transactional
	public void update(CoreMenuDto dto) {
		CoreMenu menu = coreMenuDao.getOne(dto.getId());
		// Captured before write overwrites parentId from the DTO, so the former parent's isChild
		// can be recomputed after a move.
		Integer oldParentId = menu.getParentId();
		write(menu, dto);
		refreshIsChild(oldParentId);
	}

	/** 写入菜单字段，按父级计算 nodeIds（形如 ,1,5,）与层级 */
	private void write(CoreMenu menu, CoreMenuDto dto) {
		// Every same-named property is copied, including nulls, so a null DTO value clears the
		// field. id is skipped, so an edit keeps the loaded id.
		BeanUtils.copyProperties(dto, menu, "id");
		CoreMenu parent = dto.getParentId() == null ? null : coreMenuDao.getOne(dto.getParentId());
		// Example: parent 5 with nodeIds ",1," gives ",1,5,". A root gets "," and deep 1.
		menu.setNodeIds(parent == null ? "," : parent.getNodeIds() + parent.getId() + ",");
		menu.setDeep(parent == null ? 1 : parent.getDeep() + 1);
		// Only new menus start without children; an edited menu keeps its current flag.
		if (menu.getIsChild() == null) {
			menu.setIsChild(false);
		}
		// Null apiIds clears the links.
		menu.setApis(dto.getApiIds() == null ? new ArrayList<>() : coreApiDao.findAllById(dto.getApiIds()));
		coreMenuDao.save(menu);
		if (parent != null) {
			// Set after the save, on the managed parent, so the change is flushed at commit.
			parent.setIsChild(true);
		}
	}

	/**
	 * Counts only children of the parent's own platform type. The flag change is flushed at
	 * commit, with no save call.
	 */
	private void refreshIsChild(Integer parentId) {
		if (parentId != null) {
			CoreMenu parent = coreMenuDao.getOne(parentId);
			parent.setIsChild(!coreMenuDao.findByParentIdAndPlatformTypeOrderBySortNumAsc(parentId, parent.getPlatformType())
					.isEmpty());
		}
	}

	@Override
	@Transactional
	public void show(Integer[] ids) {
		// No explicit save: the loaded menus are managed, so the flag changes are written at
		// commit.
		coreMenuDao.findAllById(Arrays.asList(ids)).forEach(menu -> menu.setShow(true));
	}

	@Override
	@Transactional
	public void hide(Integer[] ids) {
		coreMenuDao.findAllById(Arrays.asList(ids)).forEach(menu -> menu.setShow(false));
	}

	@Override
	public CoreMenu findByRouting(String routing, Short platformType) {
		return coreMenuDao.findFirstByRoutingIdentifierAndPlatformType(routing, platformType);
	}

	@Override
	public Map<String, Object> routingTree(Collection<CoreMenu> menus) {
		// distinct() drops repeated entries, as when two roles share a menu. Menus are then
		// ordered by sortNum with nulls last, and that order carries into every level of the tree.
		List<CoreMenu> sorted = menus.stream().distinct()
				.sorted(Comparator.comparing(CoreMenu::getSortNum, Comparator.nullsLast(Comparator.naturalOrder())))
				.collect(Collectors.toList());
		Map<String, Object> result = new HashMap<>();
		// The route tree starts from menus with null parentId. A route whose parent is not in the
		// collection is never reached and is left out. Menus with a null menuType count as routes.
		result.put("menus", children(sorted.stream().filter(m -> m.getMenuType() == null || m.getMenuType() != MENU_TYPE_AUTH)
				.collect(Collectors.toList()), null));
		// Permission nodes contribute only their accessIdentifier, as a flat list in sortNum
		// order.
		result.put("auths", sorted.stream().filter(m -> m.getMenuType() != null && m.getMenuType() == MENU_TYPE_AUTH)
				.map(CoreMenu::getAccessIdentifier).collect(Collectors.toList()));
		return result;
	}

	/**
	 * Scans the whole list at each level, selects the menus whose parentId equals the given one,
	 * and recurses for each match, so cost grows with list size times node count.
	 */
	private List<SortMenuVO> children(List<CoreMenu> menus, Integer parentId) {
		List<SortMenuVO> nodes = new ArrayList<>();
		for (CoreMenu menu : menus) {
			if (Objects.equals(menu.getParentId(), parentId)) {
				SortMenuVO vo = new SortMenuVO();
				vo.setId(menu.getId());
				vo.setParentId(menu.getParentId());
				vo.setPath(menu.getRoutingIdentifier());
				vo.setName(menu.getMenuName());
				vo.setComponent(menu.getPagePath());
				vo.setRedirect(menu.getRedirectedRouting());
				vo.setMeta(menu.getMetaValue());
				vo.setSortNum(menu.getSortNum());
				vo.setChildren(children(menus, menu.getId()));
				nodes.add(vo);
			}
		}
		return nodes;
	}
}
