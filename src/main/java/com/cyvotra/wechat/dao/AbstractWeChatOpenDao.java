/*
 * Repository for AbstractWeChatOpen rows that uses only the inherited BaseDao operations.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.AbstractWeChatOpen;

public interface AbstractWeChatOpenDao extends BaseDao<AbstractWeChatOpen, Integer> {
}
