package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺操作日志
 */
@Entity
@Getter
@Setter
public class StoreLog extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String clientIp;

	private String method;

	private String infosType;

	@Lob
	private String paramData;

	private String uri;

	private String sessionId;

	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/** 耗时，毫秒 */
	private Integer timeConsuming;

	/** 请求时间，毫秒 */
	private String infosTime;

	/** 返回时间，毫秒 */
	private String returmTime;

	private String httpStatusCode;

	private String username;

	@Lob
	private String returnData;
}
