/*
 * Response bean that pairs an account's info with its fan statistics keyed by date string.
 */
package com.cyvotra.wechat.domain.dto;

import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.domain.FansStatistics;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 公众号信息及其粉丝统计（按日期）
 */
@Getter
@Setter
public class FansAndInfo {

	private Map<String, FansStatistics> fansStatistics;

	private AbstractWeChatInfo abstractWeChatInfo;
}
