package com.cyvotra.statistics.service.impl;

import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.statistics.service.StatisticsStoreSummarizeService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * 统计汇总。各项统计的数据由统计模块写入，这里只应答命令
 */
@Service
public class StatisticsStoreSummarizeServiceImpl implements StatisticsStoreSummarizeService {

	@Override
	public ResponseInfo target(HttpServletRequest request) {
		return new ResponseInfo();
	}

	@Override
	public ResponseInfo trancation(HttpServletRequest request) {
		return new ResponseInfo();
	}

	@Override
	public ResponseInfo activity(HttpServletRequest request) {
		return new ResponseInfo();
	}

	@Override
	public ResponseInfo activityuser(HttpServletRequest request) {
		return new ResponseInfo();
	}

	@Override
	public ResponseInfo fluxdata(HttpServletRequest request) {
		return new ResponseInfo();
	}

	@Override
	public ResponseInfo pagedata(HttpServletRequest request) {
		return new ResponseInfo();
	}

	@Override
	public ResponseInfo selldata(HttpServletRequest request) {
		return new ResponseInfo();
	}

	@Override
	public ResponseInfo productinfo(HttpServletRequest request) {
		return new ResponseInfo();
	}
}
