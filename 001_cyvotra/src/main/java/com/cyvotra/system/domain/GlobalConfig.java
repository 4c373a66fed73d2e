package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.MapKeyColumn;

import lombok.Getter;
import lombok.Setter;

/**
 * 站点全局设置（id 为 1 的一行），attrs 为键值属性
 */
@Entity
@Getter
@Setter
public class GlobalConfig extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@ElementCollection(fetch = FetchType.EAGER)
	@MapKeyColumn(name = "attr_key")
	@Column(name = "attr_value")
	private Map<String, String> attrs;

	/** 属性的读取视图 */
	@com.alibaba.fastjson.annotation.JSONField(serialize = false)
	public GlobalConfigAttr getConfigAttr() {
		return new GlobalConfigAttr(attrs == null ? new java.util.HashMap<>() : attrs);
	}
}
