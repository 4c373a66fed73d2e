/*
 * Pairs a consultation id with its new, non-blank content for a single edit.
 */
package com.cyvotra.product.domain.dto;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 修改咨询内容
 */
@Getter
@Setter
public class ProductConsultationDto {

	@NotNull
	private Integer id;

	@NotBlank
	private String content;
}
