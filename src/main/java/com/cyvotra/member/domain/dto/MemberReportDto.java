/*
 * Carries a report id, a required new status and an optional handling result for updateComplaint.
 */
package com.cyvotra.member.domain.dto;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台处理举报
 */
@Getter
@Setter
public class MemberReportDto {

	@NotNull
	private Integer id;

	@NotBlank
	private String status;

	/** 处理结果 */
	private String dealResult;
}
