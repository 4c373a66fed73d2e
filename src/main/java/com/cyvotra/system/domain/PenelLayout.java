/*
 * A bottom-panel layout entity with only the inherited Integer id.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

/**
 * 底部面板布局
 */
@Entity
public class PenelLayout extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;
}
