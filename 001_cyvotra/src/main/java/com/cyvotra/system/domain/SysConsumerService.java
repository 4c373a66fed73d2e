package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.math.BigDecimal;

import javax.persistence.ManyToOne;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 消费者保障服务，bondMoney 为开通须缴的保证金
 */
@Entity
@Getter
@Setter
public class SysConsumerService extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String serviceName;

	private String description;

	private Boolean isEnable;

	private BigDecimal bondMoney;

	@ManyToOne
	private ResourcesSpaceData resourcesSpaceData;
}
