/*
 * Repository for AbstractWeChatInfo rows that uses only the inherited BaseDao operations.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;

public interface AbstractWeChatInfoDao extends BaseDao<AbstractWeChatInfo, Integer> {
}
