/*
 * Declares the distribution of visit depth over a date window.
 */
package com.cyvotra.statistics.service;

import java.util.Date;

public interface StatisticsDepthService {

	/** 访问深度：每次访问（会话）浏览的页面数的分布 */
	Object getVisitDepth(Date startTime, Date endTime);
}
