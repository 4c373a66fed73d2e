/*
 * Returns the shared global information for the platform side through a single GET at
 * /globalInfo/get, delegating entirely to GlobalInfoService.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.domain.RequestLoginTarget;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.service.GlobalInfoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/globalInfo")
public class GlobalInfoController {
	@Autowired
	private GlobalInfoService service;
	@GetMapping("/get")
	public ResponseInfo get()throws GlobalException{
		// The platform login target is fixed here, so this endpoint does not take a target from
		// the request.
		return new ResponseInfo(service.globalInfo(RequestLoginTarget.platform));
	}
}
