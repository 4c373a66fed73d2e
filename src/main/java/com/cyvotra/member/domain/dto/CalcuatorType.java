package com.cyvotra.member.domain.dto;

/**
 * 资金变动的方向
 */
public enum CalcuatorType {
	/** 增加 */
	ADD,
	/** 减少 */
	SUB
}
