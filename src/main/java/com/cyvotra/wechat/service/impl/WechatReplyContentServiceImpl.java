/*
 * Updates and deletes auto-reply contents together with the keyword rows that point to them, each
 * call in one transaction. Updating a content replaces its whole keyword set, deleting contents
 * removes their keywords first, and isEnable flips a single flag. Contents go through the
 * inherited base service methods, while keywords go through the keyword DAO.
 */
package com.cyvotra.wechat.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.dao.WechatReplyKeywordDao;
import com.cyvotra.wechat.domain.WechatReplyContent;
import com.cyvotra.wechat.domain.WechatReplyKeyword;
import com.cyvotra.wechat.service.WechatReplyContentService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WechatReplyContentServiceImpl extends BaseServiceImpl<WechatReplyContent, Integer>
		implements WechatReplyContentService {

	@Autowired
	private WechatReplyKeywordDao wechatReplyKeywordDao;

	@Override
	@Transactional
	public ResponseInfo updateKeyWord(WechatReplyContent content) {
		WechatReplyContent stored = findById(content.getId());
		// The app id always keeps its stored value, whatever the request sent.
		content.setAppId(stored.getAppId());
		List<WechatReplyKeyword> keywords = content.getWechatReplyKeywordList();
		// The list is detached before update so keywords are written only by the loop below,
		// joined to the content by replyContentId.
		content.setWechatReplyKeywordList(null);
		update(content);
		// A null list leaves the existing keywords as they are; an empty list deletes them all and
		// adds none.
		if (keywords != null) {
			wechatReplyKeywordDao.deleteAll(wechatReplyKeywordDao.findByReplyContentId(content.getId()));
			for (WechatReplyKeyword keyword : keywords) {
				// Clearing the id makes every keyword insert as a new row, bound to this content
				// and its stored app id.
				keyword.setId(null);
				keyword.setAppId(stored.getAppId());
				keyword.setReplyContentId(content.getId());
				keyword.setWechatReplyContent(null);
				wechatReplyKeywordDao.save(keyword);
			}
		}
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo deleteKeyWork(Integer[] ids) {
		// Keywords are removed first so that no keyword row still references a content when it is
		// physically deleted.
		for (Integer id : ids) {
			wechatReplyKeywordDao.deleteAll(wechatReplyKeywordDao.findByReplyContentId(id));
		}
		physicalDelete(ids);
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public void isEnable(Integer id, Boolean isEnable) {
		WechatReplyContent content = findById(id);
		content.setIsEnable(isEnable);
		update(content);
	}
}
