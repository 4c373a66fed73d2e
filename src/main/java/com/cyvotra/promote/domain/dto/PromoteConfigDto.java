/*
 * Batch request of service prices; the list must be present and each item in it is validated.
 */
package com.cyvotra.promote.domain.dto;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 推广服务价格的批量设置
 */
@Getter
@Setter
public class PromoteConfigDto {

	@NotNull
	@Valid
	private List<PromoteConfigData> datas;
}
