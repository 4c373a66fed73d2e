/*
 * Stores a member's invoice qualification: company, tax number, contact data and a review status.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员增值税发票资质
 */
@Entity
@Getter
@Setter
public class MemberInvoiceQualified extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@NotBlank
	private String companyName;

	/** 纳税人识别号 */
	@NotBlank
	private String taxNumber;

	private String address;

	private String phoneNumber;

	/** 审核状态 */
	private Integer status;

	/** 开户行及账号等明细 */
	private String detail;

	/** 会员用户名 */
	private String username;

	/**
	 * Required by validation. updateInfo in the service copies this value along with the other
	 * editable fields, and the member field reads the same column.
	 */
	@NotNull
	@Column(name = "member_id")
	private Integer memberId;

	@ManyToOne
	@JoinColumn(name = "member_id", insertable = false, updatable = false)
	private Member member;
}
