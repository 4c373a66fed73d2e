/*
 * Repository for scheduled broadcasts; the derived query finds rows with a given status whose
 * sendDate is on or before the given date.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.WechatSend;

import java.util.Date;
import java.util.List;

public interface WechatSendDao extends BaseDao<WechatSend, Integer> {

	List<WechatSend> findByStatusAndSendDateLessThanEqual(Integer status, Date sendDate);
}
