/*
 * Creates, lists and edits reply keywords, each of which links to one reply content through
 * replyContentId. Saving a keyword first saves its embedded content to obtain that id. Updating
 * copies only the match words and sort order onto the stored keyword, and rewrites any supplied
 * content in place under the stored ids.
 */
package com.cyvotra.wechat.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.dao.WechatReplyContentDao;
import com.cyvotra.wechat.dao.WechatReplyKeywordDao;
import com.cyvotra.wechat.domain.WechatReplyContent;
import com.cyvotra.wechat.domain.WechatReplyKeyword;
import com.cyvotra.wechat.service.WechatReplyKeywordService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WechatReplyKeywordServiceImpl extends BaseServiceImpl<WechatReplyKeyword, Integer>
		implements WechatReplyKeywordService {

	@Autowired
	private WechatReplyKeywordDao wechatReplyKeywordDao;
	@Autowired
	private WechatReplyContentDao wechatReplyContentDao;

	@Override
	@Transactional
	public ResponseInfo saveKeyWork(WechatReplyKeyword keyword) {
		WechatReplyContent content = keyword.getWechatReplyContent();
		// The content's keyword list and the keyword's object link are both cleared, so the two
		// rows are saved separately and joined only by the id set below.
		content.setWechatReplyKeywordList(null);
		content = wechatReplyContentDao.save(content);
		keyword.setReplyContentId(content.getId());
		keyword.setWechatReplyContent(null);
		return new ResponseInfo(save(keyword).getId());
	}

	@Override
	public ResponseInfo findByAppId(String appId) {
		return new ResponseInfo(wechatReplyKeywordDao.findByAppIdOrderBySortNum(appId));
	}

	@Override
	@Transactional
	public ResponseInfo updateKeyWork(WechatReplyKeyword keyword) {
		// Only the two match words and the sort order are taken from the request; app id and
		// content id stay as stored.
		WechatReplyKeyword stored = findById(keyword.getId());
		stored.setWordkeyEq(keyword.getWordkeyEq());
		stored.setWordkeyLike(keyword.getWordkeyLike());
		stored.setSortNum(keyword.getSortNum());
		WechatReplyContent content = keyword.getWechatReplyContent();
		if (content != null) {
			// Forcing the stored content id and app id makes the save overwrite the linked content
			// rather than insert a new one.
			content.setId(stored.getReplyContentId());
			content.setAppId(stored.getAppId());
			content.setWechatReplyKeywordList(null);
			wechatReplyContentDao.save(content);
		}
		return new ResponseInfo(update(stored).getId());
	}
}
