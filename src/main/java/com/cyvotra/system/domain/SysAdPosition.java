/*
 * An ad slot with a code, a name, a remark and an enabled flag, holding its ads through a
 * many-to-many join.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 广告位
 */
@Entity
@Getter
@Setter
public class SysAdPosition extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 广告位编码，唯一 */
	@NotBlank
	private String positionCode;

	@NotBlank
	private String positionName;

	private String remark;

	private Boolean isEnable;

	/** 该位置的广告 */
	@ManyToMany
	private List<SysAd> sysAds;
}
