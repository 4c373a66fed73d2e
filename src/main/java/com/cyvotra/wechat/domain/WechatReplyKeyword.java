/*
 * JPA entity for a keyword that triggers a reply rule, holding one exact-match word and one
 * fuzzy-match word.
 */
package com.cyvotra.wechat.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 自动回复关键字
 */
@Entity
@Getter
@Setter
public class WechatReplyKeyword extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String appId;

	/** 全匹配的关键字 */
	private String wordkeyEq;

	/** 模糊匹配的关键字 */
	private String wordkeyLike;

	/**
	 * replyContentId is the field that writes the column, and wechatReplyContent reads the same
	 * column. Set replyContentId to attach a keyword to a rule.
	 */
	@Column(name = "reply_content_id")
	private Integer replyContentId;

	@ManyToOne
	@JoinColumn(name = "reply_content_id", insertable = false, updatable = false)
	private WechatReplyContent wechatReplyContent;
}
