/*
 * Field names are sent as the JSON keys, so renaming a field changes the request. With fastjson's
 * defaults, maps left null are omitted from the JSON.
 */
package com.cyvotra.common.wechat.bean.request.mp.message;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 客服消息：touser 为粉丝 openid，msgtype 为消息类型，同名字段为该类型的消息体
 */
@Getter
@Setter
public class MessageRequest {

	private String touser;

	private String msgtype;

	private Map<String, Object> text;

	private Map<String, Object> image;

	private Map<String, Object> voice;

	private Map<String, Object> video;

	private Map<String, Object> music;

	private Map<String, Object> news;

	private Map<String, Object> mpnews;
}
