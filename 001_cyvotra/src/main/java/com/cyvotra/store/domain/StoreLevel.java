package com.cyvotra.store.domain;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺等级
 */
@Entity
@Getter
@Setter
public class StoreLevel extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String levelName;

	/** 该等级的店铺可授予的菜单 */
	@ManyToMany
	private List<CoreMenu> menus;

	/** 可发布的商品数，0 为不限 */
	private Integer releaseMaxNum;

	/** 可上传的文件数，0为不限 */
	private int uploadMaxNum;
}
