/*
 * Holds the FTP settings that FileStorage uses: the host, the port (the default FTP port when
 * null), the login, the control encoding (UTF-8 when blank), the root path, and the URL prefix
 * returned for stored files.
 */
package com.cyvotra.resource.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 上传文件存放的 FTP 服务器，配置了时上传的文件存到这里
 */
@Entity
@Getter
@Setter
public class UploadFtp extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String name;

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
