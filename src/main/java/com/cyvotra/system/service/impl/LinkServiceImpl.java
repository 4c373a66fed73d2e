/*
 * Switches a link's enabled flag on the managed entity without an explicit save.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Link;
import com.cyvotra.system.service.LinkService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LinkServiceImpl extends BaseServiceImpl<Link, Integer> implements LinkService {

	@Override
	@Transactional
	public ResponseInfo isEnable(Integer id, boolean isEnable) {
		// getOne returns a managed reference whose change is written when the transaction commits,
		// which is why the method is @Transactional; an unknown id throws EntityNotFoundException
		// once the reference is accessed.
		dao.getOne(id).setIsEnable(isEnable);
		return new ResponseInfo();
	}
}
