/*
 * Holds a member's question about a product, with the answer linked as another consultation.
 * Fields in the Answer group are checked only when validation asks for that group.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.member.domain.Member;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品咨询：会员的提问，assocatedAnswer 为商家的回答
 */
@Entity
@Getter
@Setter
public class ProductConsultation extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 回答咨询的校验组 */
	public interface Answer {
	}

	/**
	 * Overridden only to attach the Answer-group constraint; it returns the inherited id
	 * unchanged.
	 */
	@NotNull(groups = Answer.class)
	@Override
	public Integer getId() {
		return super.getId();
	}

	@NotBlank(groups = Answer.class)
	private String content;

	@ManyToOne
	private Product product;

	@ManyToOne
	private Member member;

	/** 回答的店铺用户，提问为空 */
	private Integer storeUserId;

	/**
	 * Self-reference through the answer_id column in this row.
	 */
	@OneToOne
	@JoinColumn(name = "answer_id")
	private ProductConsultation assocatedAnswer;
}
