package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 促销活动
 */
@Entity
@Getter
@Setter
public class Promote extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Date startTime;

	private Date endTime;

	/** 是否平台活动 */
	private Boolean isPlatformPromote;

	/** 参加活动的商品；重建活动商品索引在后台线程读取，随活动一起加载 */
	@ManyToMany(fetch = FetchType.EAGER)
	private List<Product> includeProducts;

	/** 当前时间在活动时间内 */
	public boolean isOpen() {
		Date now = new Date();
		return startTime != null && endTime != null && !now.before(startTime) && !now.after(endTime);
	}
}
