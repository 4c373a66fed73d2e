/*
 * JPA entity for a mini program code draft or template, with the two kinds told apart by codeType.
 */
package com.cyvotra.wechat.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 小程序代码草稿（codeType 1）与模板（codeType 2）
 */
@Entity
@Getter
@Setter
public class MiniprogramCode extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Values stored in codeType; passing either one to MiniprogramCodeDao.findByCodeType lists
	 * drafts or templates.
	 */
	public static final Integer DRAFT = 1;
	public static final Integer TEMPLATE = 2;

	private Integer codeType;

	/** 当前使用的模板 */
	private Boolean isNew;

	private Integer draftId;

	private Integer templateId;

	private String userVersion;

	private String userDesc;

	/** 微信端的创建时间（秒） */
	private Long wxCreateTime;

	private String sourceMiniprogramAppid;

	private String sourceMiniprogram;

	private String developer;
}
