/*
 * Holds a member's balance, score and growth totals. The id is not generated, so it must be set to
 * the owning member's id before saving.
 */
package com.cyvotra.member.domain;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员账户：余额、积分与成长值，主键即会员id
 */
@Entity
@Getter
@Setter
public class MemberAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer id;

	private BigDecimal balance;

	/** 积分 */
	private Integer score;

	/** 成长值 */
	private Integer exp;

	/** 逻辑删除标记 */
	private Boolean hasDeleted;

	/** 红包数 */
	private Integer redPacket;
}
