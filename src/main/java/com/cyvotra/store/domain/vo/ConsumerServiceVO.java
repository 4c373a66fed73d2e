/*
 * Combines a platform consumer-protection service with one store's enrollment in it. The
 * enrollment fields stay null when the store has not joined.
 */
package com.cyvotra.store.domain.vo;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 消费者保障服务及店铺加入的情况
 */
@Getter
@Setter
public class ConsumerServiceVO {

	/** 服务 id */
	private Integer id;

	private String serviceName;

	private Boolean isEnable;

	/** 需交保证金 */
	private BigDecimal bond;

	private String description;

	private String url;

	/** 店铺加入记录的 id，未加入为空 */
	private Integer storeBondDetailId;

	/** 加入记录的状态 */
	private Integer status;

	/** 已交保证金 */
	private BigDecimal money;
}
