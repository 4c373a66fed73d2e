/*
 * Request body for creating or editing a menu. Its properties are copied by name onto CoreMenu,
 * except id, and apiIds is resolved into the menu's apis.
 */
package com.cyvotra.auth.domain.dto;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 新增、修改菜单的参数
 */
@Getter
@Setter
public class CoreMenuDto {

	private Integer id;

	private Integer parentId;

	@NotBlank
	private String menuName;

	@NotNull
	private Short menuType;

	private String accessIdentifier;

	private String lowerMenu;

	private Boolean show;

	private String menuImg;

	private String metaValue;

	private String pagePath;

	private String redirectedRouting;

	private String routingIdentifier;

	@NotNull
	private Short platformType;

	private Integer sortNum;

	/** 关联的接口 id */
	private List<Integer> apiIds;
}
