/*
 * A platform operation log record: client address, HTTP method, URI, session, user, parameters,
 * status code, timing and return time. It also defines constants for the log-cleanup types and for
 * month counts.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台操作日志
 */
@Entity
@Getter
@Setter
public class LoggerEntity extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 清除日志的类型：三个月前、六个月前、一年前 */
	public static final Integer THREEMONTHSTYPE = 1;
	public static final Integer SIXMONTHSTYPE = 2;
	public static final Integer ONEYEARTYPE = 3;

	/** 清除日志时往前推的月数 */
	public static final int DELETE_THREEMONTHS = 3;
	public static final int DELETE_SIXMONTHS = 6;
	public static final int DELETE_ONEYEAR = 12;

	private String clientIp;

	private String method;

	private String infosType;

	@Lob
	private String paramData;

	private String uri;

	private String sessionId;

	/** 耗时，毫秒 */
	private Integer timeConsuming;

	/** 请求时间，毫秒 */
	private String infosTime;

	/** 返回时间，毫秒 */
	private String returmTime;

	private String httpStatusCode;

	private String username;
}
