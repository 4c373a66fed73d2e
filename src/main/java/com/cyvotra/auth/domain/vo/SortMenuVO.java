/*
 * Front-end route node built from CoreMenu. path comes from routingIdentifier, component from
 * pagePath, and redirect and meta from their menu fields.
 */
package com.cyvotra.auth.domain.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 前端路由树的节点
 */
@Getter
@Setter
public class SortMenuVO {

	private Integer id;

	private Integer parentId;

	private String path;

	private String name;

	private String component;

	private String redirect;

	private String meta;

	private Integer sortNum;

	private List<SortMenuVO> children;
}
