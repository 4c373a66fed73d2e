/*
 * The snake_case field names are kept because they become the JSON keys.
 */
package com.cyvotra.common.wechat.bean.request.mp.userStatistics;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户分析数据接口的请求：起止日期 yyyy-MM-dd
 */
@Getter
@Setter
public class UserStatistics {

	private String begin_date;

	private String end_date;
}
