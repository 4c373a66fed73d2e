package com.cyvotra.product.domain.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

/**
 * 批量改状态的 id
 */
@Getter
@Setter
public class ChangeStatusDTO {

	@NotEmpty
	private Integer[] ids;
}
