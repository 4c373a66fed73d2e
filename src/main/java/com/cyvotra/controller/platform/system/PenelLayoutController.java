package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.system.domain.PenelLayout;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * 功能：底部面板控制器
 *
 */
@RestController
@RequestMapping("/Penellayout")
public class PenelLayoutController extends BaseController<PenelLayout, Integer> {
}
