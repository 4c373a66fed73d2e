package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 广告
 */
@Entity
@Getter
@Setter
public class SysAd extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String title;

	private String linkUrl;
}
