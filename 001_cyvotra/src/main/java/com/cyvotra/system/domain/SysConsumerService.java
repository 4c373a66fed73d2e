package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 消费者保障服务
 */
@Entity
@Getter
@Setter
public class SysConsumerService extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String serviceName;

	private String description;

	private Boolean isEnable;

	@ManyToOne
	private ResourcesSpaceData resourcesSpaceData;
}
