/*
 * Connection settings for an FTP server: host, port, login and encoding, plus the remote root
 * directory that uploads go into and the URL prefix under which uploaded files are served.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * FTP 服务器设置
 */
@Entity
@Getter
@Setter
public class Ftp extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String ftpName;

	private String host;

	private Integer port;

	private String username;

	private String password;

	private String encoding;

	/** 上传的根目录 */
	private String path;

	/** 访问地址前缀 */
	private String url;
}
