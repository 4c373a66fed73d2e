/*
 * Declares no members beyond the BaseService operations for PenelLayout, keyed by Integer.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.PenelLayout;

public interface PenelLayoutService extends BaseService<PenelLayout, Integer> {
}
