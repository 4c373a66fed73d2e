/*
 * Menu node in a tree kept per platformType. In the routing tree, nodes with menuType 2 are
 * permission nodes listed by accessIdentifier, and all others become route nodes. The linked apis
 * supply the URL authorities that roles grant at login.
 */
package com.cyvotra.auth.domain;

import com.cyvotra.common.base.domain.AbstractTreeDomain;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 后台菜单（路由），menuType 为 2 时是权限（按钮）节点
 */
@Entity
@Getter
@Setter
public class CoreMenu extends AbstractTreeDomain<CoreMenu, Integer> {

	private static final long serialVersionUID = 1L;

	private String menuName;

	private Short menuType;

	private String accessIdentifier;

	private String lowerMenu;

	/**
	 * Toggled in bulk by CoreMenuServiceImpl.show and hide.
	 */
	@Column(name = "is_show")
	private Boolean show;

	private String menuImg;

	private String metaValue;

	private String pagePath;

	private String redirectedRouting;

	private String routingIdentifier;

	/** 终端类型 */
	private Short platformType;

	@ManyToMany
	private List<CoreApi> apis;
}
