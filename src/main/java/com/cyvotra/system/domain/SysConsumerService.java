/*
 * A consumer protection service offered to stores, with name, enabled flag, bond amount,
 * description and long protocol text. Its icon is a resource id read through a read-only relation.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 消费者保障服务
 */
@Entity
@Getter
@Setter
public class SysConsumerService extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String serviceName;

	private Boolean isEnable;

	/** 保证金 */
	private BigDecimal bond;

	private String description;

	/** 服务协议 */
	@Lob
	private String protocolContent;

	/** 图标 */
	@Column(name = "resource_id")
	private Integer resourceId;

	/**
	 * Read-only twin of resourceId.
	 */
	@ManyToOne
	@JoinColumn(name = "resource_id", insertable = false, updatable = false)
	private ResourcesSpaceData resourcesSpaceData;
}
