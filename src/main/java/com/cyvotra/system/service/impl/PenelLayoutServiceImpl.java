/*
 * Spring bean that gives PenelLayoutService all its behaviour through the inherited
 * BaseServiceImpl for PenelLayout.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.PenelLayout;
import com.cyvotra.system.service.PenelLayoutService;

import org.springframework.stereotype.Service;

@Service
public class PenelLayoutServiceImpl extends BaseServiceImpl<PenelLayout, Integer> implements PenelLayoutService {
}
