/*
 * Holder for a parcel-tracking result: success flag, state, carrier and tracking codes, the trace
 * list, and whether the trace belongs to the seller or the customer.
 */
package com.cyvotra.order.domain.vo.front;

import com.alibaba.fastjson.JSONArray;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * 快递查询结果，traces 为轨迹（AcceptTime、AcceptStation）
 */
@Getter
@Setter
public class OrderFlowVO {

	/** 卖家物流 */
	public static final Short USER_TYPE_SELLER = 1;
	/** 买家物流 */
	public static final Short USER_TYPE_CUSTOMER = 2;

	/**
	 * Lombok accessors are turned off here because Lombok would name them getEBusinessID and
	 * setEBusinessID. The hand-written pair below keeps the lowercase e, so bean introspection
	 * sees the property as eBusinessID.
	 */
	@Getter(AccessLevel.NONE)
	@Setter(AccessLevel.NONE)
	private String eBusinessID;

	private Boolean success;

	/** 物流状态，0 为暂无轨迹 */
	private String state;

	private String reason;

	private String shipperCode;

	private String logisticCode;

	private JSONArray traces;

	private Short userType;

	private String logisticsCompanyName;

	public String geteBusinessID() {
		return eBusinessID;
	}

	public void seteBusinessID(String eBusinessID) {
		this.eBusinessID = eBusinessID;
	}
}
