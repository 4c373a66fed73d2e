/*
 * Tracks the platform's read and deleted state for system messages. A SysMessage may have a
 * SystemMessage marker row keyed by messageId: no row means unread, a STATUS_READ row means read,
 * and a STATUS_DELETED row hides the message. The paging and counting queries outer-join the two
 * tables through the shared FROM clause. saveMessage and delMessage create or update marker rows
 * through mark.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.SystemMessage;
import com.cyvotra.system.domain.dto.MessageDto;
import com.cyvotra.system.service.SystemMessageService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SystemMessageServiceImpl extends BaseServiceImpl<SystemMessage, Integer> implements SystemMessageService {

	/** 未删除的系统消息，连同平台的阅读记录 */
	private static final String FROM = " from SysMessage m left join SystemMessage s on s.messageId = m.id"
			+ " where (m.hasDeleted is null or m.hasDeleted = false) and (s.status is null or s.status <> "
			+ SystemMessage.STATUS_DELETED + ")";

	/**
	 * Appended to FROM to keep only messages that have no marker row, so marking a message read or
	 * deleted removes it from the unread page and count.
	 */
	private static final String UNREAD = " and s.id is null";

	@Override
	public ResponseInfo getPages(Pageable pageable) {
		return new ResponseInfo(page(FROM, pageable));
	}

	@Override
	public ResponseInfo getMessagePage(Pageable pageable) {
		return new ResponseInfo(page(FROM + UNREAD, pageable));
	}

	private PageImpl<MessageDto> page(String from, Pageable pageable) {
		// With no sort from the caller, the newest messages come first by createTime. applySorting
		// prefixes sort properties with the alias m, so sort keys must be SysMessage properties.
		Sort sort = pageable.getSort().isSorted() ? pageable.getSort() : Sort.by(Sort.Direction.DESC, "createTime");
		// A JPQL constructor expression builds each MessageDto directly, and coalesce turns a
		// missing marker row into status 0.
		List<MessageDto> content = em.createQuery(QueryUtils.applySorting("select new "
				+ MessageDto.class.getName() + "(m.id, m.content, m.title, m.createTime, coalesce(s.status, 0))" + from,
				sort, "m"), MessageDto.class).setFirstResult((int) pageable.getOffset())
				.setMaxResults(pageable.getPageSize()).getResultList();
		// The count reuses the same FROM so the total matches the filtered rows; with page size
		// 10, offset 20 and 25 matches, content holds 5 rows and total is 25.
		Long total = em.createQuery("select count(m)" + from, Long.class).getSingleResult();
		return new PageImpl<>(content, pageable, total);
	}

	@Override
	public List<SystemMessage> findByMessageId(Integer messageId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_messageId_Integer", new String[] { String.valueOf(messageId) });
		return getList(params, null, false);
	}

	@Override
	@Transactional
	public ResponseInfo saveMessage(Integer[] messageIds) {
		for (Integer messageId : messageIds) {
			// A read marker is created only when no marker exists, so a message already marked
			// deleted stays deleted and repeated calls add no duplicate rows.
			if (findByMessageId(messageId).isEmpty()) {
				mark(new SystemMessage(), messageId, SystemMessage.STATUS_READ);
			}
		}
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo delMessage(Integer[] messageIds) {
		for (Integer messageId : messageIds) {
			List<SystemMessage> list = findByMessageId(messageId);
			// Reuses the first existing marker or creates a new one and sets it to deleted, which
			// excludes the message from both the full and unread queries.
			mark(list.isEmpty() ? new SystemMessage() : list.get(0), messageId, SystemMessage.STATUS_DELETED);
		}
		return new ResponseInfo();
	}

	/**
	 * Shared by both writers: a new SystemMessage is inserted, while one loaded by findByMessageId
	 * is updated in place.
	 */
	private void mark(SystemMessage message, Integer messageId, Integer status) {
		message.setMessageId(messageId);
		message.setStatus(status);
		save(message);
	}

	@Override
	public Long unreadMessage() {
		return em.createQuery("select count(m)" + FROM + UNREAD, Long.class).getSingleResult();
	}
}
