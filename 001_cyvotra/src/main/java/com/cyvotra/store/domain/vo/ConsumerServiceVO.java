package com.cyvotra.store.domain.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 消费者保障服务及店铺是否已开通
 */
@Getter
@Setter
public class ConsumerServiceVO {

	private Integer id;

	private String serviceName;

	private Boolean isEnable;
}
