/*
 * Settings for pushing system messages: an on/off flag and the app key and secret used for the
 * push service.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 系统消息推送设置（id 为 1 的一行）
 */
@Entity
@Getter
@Setter
public class SystemMessagePush extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Boolean isOpen;

	private String appKey;

	private String appSecret;
}
