/*
 * Builds paged message lists for a store from system-wide messages and per-store StoreMessage
 * marks that record reading and deletion. Every query is assembled from visible plus one or both
 * audience fragments, and query binds the store and level parameters. page counts the matches,
 * fetches one page and joins each message with this store's mark. Marking read or deleted upserts
 * one mark per message, and the unread count leaves out messages that have a status 1 mark.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.dao.StoreMessageDao;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreMessage;
import com.cyvotra.store.service.StoreMessageService;
import com.cyvotra.system.domain.SysMessage;
import com.cyvotra.system.domain.dto.MessageDto;
import com.cyvotra.util.SystemContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.persistence.TypedQuery;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreMessageServiceImpl extends BaseServiceImpl<StoreMessage, Integer> implements StoreMessageService {

	/** 系统消息：发给全部店铺或其等级 */
	private static final String SYSTEM = "(m.storeId IS NULL AND (m.storeLevelId IS NULL OR m.storeLevelId = :levelId))";
	/** 私信：发给该店铺 */
	private static final String PRIVATE = "m.storeId = :storeId";

	/** 店铺可见的消息，它删除的除外 */
	private static String visible(String kinds) {
		// Hides messages deleted globally or marked deleted by this store; the subquery's :storeId
		// appears in every query built from this fragment.
		return " FROM SysMessage m WHERE (m.hasDeleted IS NULL OR m.hasDeleted = FALSE) AND " + kinds
				+ " AND NOT EXISTS (SELECT s.id FROM StoreMessage s WHERE s.messageId = m.id AND s.storeId = :storeId"
				+ " AND s.hasDeleted = TRUE)";
	}

	@Autowired
	private StoreMessageDao storeMessageDao;

	@Override
	public ResponseInfo getSysMessagePage(HttpServletRequest request, Pageable pageable) {
		Store store = SystemContextUtils.getStore(request);
		return new ResponseInfo(page(store.getId(), store.getLevelId(), pageable, SYSTEM));
	}

	@Override
	public ResponseInfo getPriMessagePage(HttpServletRequest request, Pageable pageable) {
		Store store = SystemContextUtils.getStore(request);
		return new ResponseInfo(page(store.getId(), store.getLevelId(), pageable, PRIVATE));
	}

	@Override
	public ResponseInfo getMessagePage(Integer storeId, Integer levelId, Pageable pageable) {
		return new ResponseInfo(
				page(storeId, levelId, pageable, "(" + SYSTEM + " OR " + PRIVATE + ")"));
	}

	private <X> TypedQuery<X> query(String jpql, Class<X> type, Integer storeId, Integer levelId) {
		// storeId is always bound because visible uses it, while levelId is bound only when the
		// text names it, since JPA rejects a parameter the query lacks, as in the private-only
		// list.
		TypedQuery<X> query = em.createQuery(jpql, type).setParameter("storeId", storeId);
		return jpql.contains(":levelId") ? query.setParameter("levelId", levelId) : query;
	}

	private Page<MessageDto> page(Integer storeId, Integer levelId, Pageable pageable, String kinds) {
		long total = query("SELECT COUNT(m)" + visible(kinds), Long.class, storeId, levelId).getSingleResult();
		// The id tie-break keeps the order stable across pages when messages share a creation
		// time; page 2 of size 10 starts at offset 20.
		List<SysMessage> messages = query("SELECT m" + visible(kinds) + " ORDER BY m.createTime DESC, m.id DESC",
				SysMessage.class, storeId, levelId).setFirstResult((int) pageable.getOffset())
						.setMaxResults(pageable.getPageSize()).getResultList();
		// Marks are fetched only for this page's ids, an empty page skips the IN query, and
		// duplicate marks for one message keep the first.
		Map<Integer, StoreMessage> marks = messages.isEmpty() ? new HashMap<>()
				: storeMessageDao.findByStoreIdAndMessageIdIn(storeId,
						messages.stream().map(SysMessage::getId).collect(Collectors.toList())).stream()
						.collect(Collectors.toMap(StoreMessage::getMessageId, Function.identity(), (a, b) -> a));
		List<MessageDto> content = messages.stream().map(message -> {
			MessageDto dto = new MessageDto();
			dto.setMessageId(message.getId());
			dto.setTitle(message.getTitle());
			dto.setContent(message.getContent());
			dto.setCreateTime(message.getCreateTime());
			StoreMessage mark = marks.get(message.getId());
			// A message with no mark for this store reports status 0 and no mark id.
			dto.setStatus(mark == null ? 0 : mark.getStatus());
			dto.setStoreMessageId(mark == null ? null : mark.getId());
			return dto;
		}).collect(Collectors.toList());
		return new PageImpl<>(content, pageable, total);
	}

	@Override
	public List<StoreMessage> findByMessageId(Integer messageId, Integer storeId) {
		return storeMessageDao.findByMessageIdAndStoreId(messageId, storeId);
	}

	@Override
	@Transactional
	public ResponseInfo saveStoreMes(HttpServletRequest request, Integer[] messageIds) {
		mark(SystemContextUtils.getStore(request).getId(), messageIds, false);
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo delStoreMes(HttpServletRequest request, Integer[] messageIds) {
		mark(SystemContextUtils.getStore(request).getId(), messageIds, true);
		return new ResponseInfo();
	}

	private void mark(Integer storeId, Integer[] messageIds, boolean deleted) {
		for (Integer messageId : messageIds) {
			List<StoreMessage> marks = findByMessageId(messageId, storeId);
			// An existing mark is reused, so repeated calls update one row instead of adding more.
			StoreMessage mark = marks.isEmpty() ? new StoreMessage() : marks.get(0);
			mark.setMessageId(messageId);
			mark.setStoreId(storeId);
			mark.setStatus(StoreMessage.STATUS_READ);
			// Deleting also sets the read status; the deleted flag is only ever set here, never
			// cleared.
			if (deleted) {
				mark.setHasDeleted(true);
			}
			storeMessageDao.save(mark);
		}
	}

	@Override
	public Long unreadMessage(Integer storeId, Integer levelId) {
		// Counts messages of both audiences still visible to the store that lack a status 1 mark
		// for it; a level 2 store counts system messages aimed at level 2 or all levels, not level
		// 3.
		return query("SELECT COUNT(m)" + visible("(" + SYSTEM + " OR " + PRIVATE + ")")
				+ " AND NOT EXISTS (SELECT r.id FROM StoreMessage r WHERE r.messageId = m.id AND r.storeId = :storeId"
				+ " AND r.status = 1)", Long.class, storeId, levelId).getSingleResult();
	}
}
