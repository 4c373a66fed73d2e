package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员账户：余额、积分与红包
 */
@Entity
@Getter
@Setter
public class MemberAccount extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private BigDecimal balance;

	private Integer score;

	private Integer redPacket;
}
