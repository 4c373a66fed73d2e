/*
 * Keeps a single open-platform configuration: saving reuses the id of the first stored row, so
 * later saves overwrite it rather than adding rows, and updates go through the base update.
 */
package com.cyvotra.wechat.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.AbstractWeChatOpen;
import com.cyvotra.wechat.service.AbstractWeChatOpenService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AbstractWeChatOpenServiceImpl extends BaseServiceImpl<AbstractWeChatOpen, Integer>
		implements AbstractWeChatOpenService {

	@Override
	public List<AbstractWeChatOpen> findAll() {
		return dao.findAll();
	}

	@Override
	@Transactional
	public ResponseInfo saveAbstractWeChatOpen(AbstractWeChatOpen weChatOpen) {
		List<AbstractWeChatOpen> list = findAll();
		// If a row exists, its id is copied in and save rewrites that row. If none exists, the
		// null id makes save insert a new one.
		weChatOpen.setId(list.isEmpty() ? null : list.get(0).getId());
		return new ResponseInfo(dao.save(weChatOpen).getId());
	}

	@Override
	@Transactional
	public ResponseInfo updateAbstractWeChatOpen(AbstractWeChatOpen weChatOpen) {
		return new ResponseInfo(update(weChatOpen).getId());
	}
}
