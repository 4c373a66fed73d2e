/*
 * Request body carrying ids for a batch operation; validation rejects a null or empty array.
 */
package com.cyvotra.common.base.domain;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 批量操作的id集合
 */
@Getter
@Setter
public class DeleteDto {

	@NotNull
	@NotEmpty
	private Integer[] ids;
}
