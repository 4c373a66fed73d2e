/*
 * Turns a flat list of tree entities into nested form, either by filling each entity's childs list
 * (getTree) or by building fastjson objects (getChildTree). The JSON form is made by subTree,
 * which recurses on parentId matches, and node, which writes id, parentId and each requested bean
 * property read through a Spring BeanWrapper. Both recursive paths rescan the whole list for every
 * node they place, so n entries cost on the order of n squared comparisons.
 */
package com.cyvotra.common.base.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.domain.AbstractTreeDomain;
import com.cyvotra.common.exception.GlobalException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapperImpl;

/**
 * 带分级实体的 Controller 基类
 */
public class BaseTreeController<T extends AbstractTreeDomain<T, ID>, ID extends Serializable>
		extends BaseController<T, ID> {

	/** 把平铺的列表按 parentId 嵌套到 childs，从父级为 pid 的节点开始 */
	public List<T> getTree(List<T> list, Integer pid) {
		List<T> nodes = new ArrayList<>();
		for (T t : list) {
			// Objects.equals lets a null pid pick the nodes whose parentId is null.
			if (Objects.equals(t.getParentId(), pid)) {
				// Precondition: ids must be Integer at runtime, because parentId is an Integer.
				// The list must hold no cycle, since the recursion keeps no visited set.
				t.setChilds(getTree(list, (Integer) t.getId()));
				nodes.add(t);
			}
		}
		return nodes;
	}

	/**
	 * 生成 {id, parentId, 各字段, childs} 的树。lazyType 为 true 时列表只有一级，节点带 isChild 而不递归；
	 * 否则从列表中父级不在列表里的节点起建整棵树
	 */
	public JSONArray getChildTree(List<T> childs, boolean lazyType, String... fieldNames) throws GlobalException {
		if (lazyType) {
			JSONArray array = new JSONArray();
			for (T t : childs) {
				JSONObject node = node(t, fieldNames);
				node.put("isChild", t.getIsChild());
				array.add(node);
			}
			return array;
		}
		// Roots are nodes whose parent is null or absent from the list. Example: with ids {5, 6},
		// 5's parent 1 and 6's parent 5, 1 is not in the set, so 5 becomes a root and 6 is nested
		// under it.
		Set<Object> ids = childs.stream().map(T::getId).collect(Collectors.toSet());
		JSONArray roots = new JSONArray();
		for (T t : childs) {
			if (t.getParentId() == null || !ids.contains(t.getParentId())) {
				roots.add(subTree(childs, t, fieldNames));
			}
		}
		return roots;
	}

	private JSONObject subTree(List<T> list, T parent, String[] fieldNames) {
		JSONObject node = node(parent, fieldNames);
		JSONArray childs = new JSONArray();
		for (T t : list) {
			if (Objects.equals(t.getParentId(), parent.getId())) {
				childs.add(subTree(list, t, fieldNames));
			}
		}
		// The childs key is written only when children exist, so leaves carry no childs key at
		// all.
		if (!childs.isEmpty()) {
			node.put("childs", childs);
		}
		return node;
	}

	private JSONObject node(T t, String[] fieldNames) {
		JSONObject node = new JSONObject();
		node.put("id", t.getId());
		node.put("parentId", t.getParentId());
		BeanWrapperImpl wrapper = new BeanWrapperImpl(t);
		for (String name : fieldNames) {
			// A name that is not a readable property makes BeanWrapper throw, failing the whole
			// call.
			node.put(name, wrapper.getPropertyValue(name));
		}
		return node;
	}
}
