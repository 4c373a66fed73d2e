package com.cyvotra.statistics.service;

import com.cyvotra.common.response.ResponseInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * 店铺统计数据的汇总计算
 */
public interface StatisticsStoreSummarizeService {

	ResponseInfo target(HttpServletRequest request) throws Exception;

	ResponseInfo trancation(HttpServletRequest request) throws Exception;

	ResponseInfo activity(HttpServletRequest request) throws Exception;

	ResponseInfo activityuser(HttpServletRequest request) throws Exception;

	ResponseInfo fluxdata(HttpServletRequest request) throws Exception;

	ResponseInfo pagedata(HttpServletRequest request) throws Exception;

	ResponseInfo selldata(HttpServletRequest request) throws Exception;

	ResponseInfo productinfo(HttpServletRequest request) throws Exception;
}
