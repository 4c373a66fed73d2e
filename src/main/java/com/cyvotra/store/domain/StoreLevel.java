/*
 * Maps a store level with its upload and product limits, required experience, fee, icon and the
 * menus granted to stores of that level. uploadMaxNum is a primitive int, so an unset value reads
 * as 0, which means no limit, while releaseMaxNum can be null. The menus list is the owning side
 * of a many-to-many link held in a join table.
 */
package com.cyvotra.store.domain;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺等级
 */
@Entity
@Getter
@Setter
public class StoreLevel extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 等级类型：普通等级，即第三方商家的等级 */
	public static final Integer LEVEL_TYPE_NORMAL = 1;
	/** 等级类型：第三方商家 */
	public static final Integer LEVEL_TYPE_THIRD_PARTY = LEVEL_TYPE_NORMAL;

	/**
	 * Both LEVEL_ constants equal 1, so either one selects the same levels.
	 */
	private Integer levelType;

	private String levelName;

	/** 可上传的文件数，0 为不限 */
	private int uploadMaxNum;

	/** 可发布的商品数，0 为不限 */
	private Integer releaseMaxNum;

	/** 达到该等级所需经验值 */
	private Integer exp;

	/** 费用 */
	private BigDecimal moeny;

	/** 图标 */
	@Column(name = "icon_id")
	private Integer iconId;

	@ManyToOne
	@JoinColumn(name = "icon_id", insertable = false, updatable = false)
	private ResourcesSpaceData resourcesSpaceData;

	/** 该等级的店铺可授予的菜单 */
	@ManyToMany
	private List<CoreMenu> menus;
}
