/*
 * Stores message templates with their per-channel details and finds a template by its code. Save
 * and update share write(), which points each detail at its template before saving, so every
 * detail refers to the template being stored. updateIsOpen changes one detail row directly through
 * its own DAO.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.dao.MessageTplDetailsDao;
import com.cyvotra.system.domain.MessageTpl;
import com.cyvotra.system.service.MessageTplService;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MessageTplServiceImpl extends BaseServiceImpl<MessageTpl, Integer> implements MessageTplService {

	@Autowired
	private MessageTplDetailsDao messageTplDetailsDao;

	@Override
	public MessageTpl findByMesCode(String mesCode) {
		return findOne(Collections.singletonMap("EQ_mesCode", new String[] { mesCode }), false);
	}

	@Override
	@Transactional
	public ResponseInfo saveMessageTpl(MessageTpl tpl) {
		// Answers with the id of the template as saved.
		return new ResponseInfo(write(tpl).getId());
	}

	@Override
	@Transactional
	public ResponseInfo updateMessageTpl(MessageTpl tpl) {
		write(tpl);
		return new ResponseInfo();
	}

	/** 各渠道内容随模板保存，缺少的渠道被删除 */
	private MessageTpl write(MessageTpl tpl) {
		if (tpl.getDetails() != null) {
			tpl.getDetails().forEach(detail -> detail.setMessageTpl(tpl));
		}
		// dao.save persists a template without an id and merges one with an id, so the same path
		// serves both save and update.
		return dao.save(tpl);
	}

	@Override
	@Transactional
	public ResponseInfo updateIsOpen(boolean isOpen, Integer id) {
		// Changes the detail row itself, not the template; the change is written at commit by
		// dirty checking.
		messageTplDetailsDao.getOne(id).setIsOpen(isOpen);
		return new ResponseInfo();
	}
}
