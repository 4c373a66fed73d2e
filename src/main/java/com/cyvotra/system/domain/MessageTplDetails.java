/*
 * One channel's content for a message template: channel type, on/off flag, the channel's own
 * template id and the body text.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 消息模板在一个渠道上的内容
 */
@Entity
@Getter
@Setter
public class MessageTplDetails extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 渠道：短信、邮件、微信等 */
	private Integer mesType;

	private Boolean isOpen;

	/** 渠道方的模板编号 */
	private String templateId;

	@Lob
	private String content;

	/**
	 * Owning side of MessageTpl.details; its foreign key is what ties this row to the template.
	 */
	@ManyToOne
	private MessageTpl messageTpl;
}
