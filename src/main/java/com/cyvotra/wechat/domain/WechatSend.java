/*
 * JPA entity for a scheduled broadcast, with status moving among STATUS_WAIT, STATUS_SENT and
 * STATUS_FAIL and holding the message ids WeChat returns. Its material is stored on the linked
 * reply content, and getWechatMaterial and setWechatMaterial reach through that link.
 */
package com.cyvotra.wechat.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 定时群发：在 sendDate 当天的 sendHour 时发给全部粉丝
 */
@Entity
@Getter
@Setter
public class WechatSend extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 待发送 */
	public static final Integer STATUS_WAIT = 0;
	/** 已发送 */
	public static final Integer STATUS_SENT = 1;
	/** 发送失败 */
	public static final Integer STATUS_FAIL = 2;

	private String appId;

	/**
	 * Holds one of the STATUS constants; WechatSendDao uses it together with sendDate to find
	 * broadcasts that are due.
	 */
	private Integer status;

	@NotNull
	@Temporal(TemporalType.DATE)
	private Date sendDate;

	/** 0-23 */
	@NotNull
	private Integer sendHour;

	/**
	 * Cascade ALL makes a reply content created in setWechatMaterial persist together with the
	 * broadcast.
	 */
	@ManyToOne(cascade = CascadeType.ALL)
	private WechatReplyContent wechatReplyContent;

	/** 微信端的群发消息 id */
	private Long msgId;

	private Long msgDataId;

	/** 群发的素材，即回复内容的素材 */
	@Transient
	public WechatMaterial getWechatMaterial() {
		// Returns null when there is no reply content, rather than failing.
		return wechatReplyContent == null ? null : wechatReplyContent.getWechatMaterial();
	}

	public void setWechatMaterial(WechatMaterial material) {
		// Creates an empty reply content on demand, so material can be set before any content
		// exists.
		if (wechatReplyContent == null) {
			wechatReplyContent = new WechatReplyContent();
		}
		wechatReplyContent.setWechatMaterial(material);
	}
}
