package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员
 */
@Entity
@Getter
@Setter
public class Member extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String phone;

	private String email;
}
