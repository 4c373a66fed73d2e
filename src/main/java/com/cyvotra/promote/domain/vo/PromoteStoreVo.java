/*
 * View of a promotion service with its price, whether the current store has opened it, and until
 * when.
 */
package com.cyvotra.promote.domain.vo;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 推广服务及当前店铺的开通状况
 */
@Getter
@Setter
public class PromoteStoreVo {

	private Integer id;

	private Short promoteType;

	private String name;

	private Float price;

	private Boolean hasOpenService;

	private Date serviceEndTime;
}
