/*
 * JPA entity for an auto-reply rule, carrying its reply material and its trigger keywords;
 * ordering comes from AbstractSortDomain.
 */
package com.cyvotra.wechat.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 自动回复规则及其回复内容
 */
@Entity
@Getter
@Setter
public class WechatReplyContent extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String appId;

	private String ruleName;

	private String msgType;

	private Boolean isEnable;

	/**
	 * Cascade ALL makes saving or deleting a rule save or delete its material as well.
	 */
	@ManyToOne(cascade = CascadeType.ALL)
	private WechatMaterial wechatMaterial;

	/**
	 * The inverse side, loaded eagerly. WechatReplyKeyword.wechatReplyContent maps the column
	 * read-only, so a keyword's link to a rule comes from its replyContentId.
	 */
	@OneToMany(mappedBy = "wechatReplyContent", fetch = FetchType.EAGER)
	private List<WechatReplyKeyword> wechatReplyKeywordList;
}
