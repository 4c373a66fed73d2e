package com.cyvotra.store.domain.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺的消费者保障服务及其保证金记录
 */
@Getter
@Setter
public class ConsumerServiceVO {

	private Integer id;

	private String serviceName;

	private Boolean isEnable;

	private Integer storeBondDetailId;
}
