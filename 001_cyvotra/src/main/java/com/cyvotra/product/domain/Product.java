package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.system.domain.SysConsumerService;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品
 */
@Entity
@Getter
@Setter
public class Product extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String name;

	private String summary;

	private String summaryColor;

	@OneToMany(mappedBy = "product")
	private List<ProductResource> resources;

	@OneToMany(mappedBy = "product")
	private List<ProductAttr> productAttrs;

	/** 消费者保障服务 */
	@ManyToMany
	private List<SysConsumerService> consumerServices;
}
