/*
 * A message template identified by a unique code, owning one detail row per delivery channel.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 消息模板，details 为各渠道（短信、邮件、微信）的内容
 */
@Entity
@Getter
@Setter
public class MessageTpl extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@NotBlank
	private String mesTitle;

	/**
	 * A unique column, so saving a second template with the same code fails at the database.
	 */
	@NotBlank
	@Column(unique = true)
	private String mesCode;

	private Integer mesType;

	private String remark;

	/**
	 * Saving the template also saves its details, and a detail removed from this list is deleted.
	 * Each detail must point back through messageTpl, because that side owns the foreign key.
	 */
	@OneToMany(mappedBy = "messageTpl", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<MessageTplDetails> details;
}
