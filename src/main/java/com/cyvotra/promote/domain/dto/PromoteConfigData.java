/*
 * Request item for one service price; createPromoteConfig copies all four fields into a new
 * PromoteConfig.
 */
package com.cyvotra.promote.domain.dto;

import com.cyvotra.promote.domain.PromoteConfig;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 一种推广服务的价格
 */
@Getter
@Setter
public class PromoteConfigData {

	@NotNull
	private Integer id;

	private Short promoteType;

	private String name;

	@NotNull
	private Float price;

	public PromoteConfig createPromoteConfig() {
		PromoteConfig config = new PromoteConfig();
		// The id is copied as well, so saving the result addresses the existing row with that id.
		config.setId(id);
		config.setPromoteType(promoteType);
		config.setName(name);
		config.setPrice(price);
		return config;
	}
}
