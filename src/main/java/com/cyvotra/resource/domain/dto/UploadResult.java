/*
 * The upload response filled in by BaseUploadAct; resourceType carries ResourcesSpaceData codes,
 * and resourceId is left empty there.
 */
package com.cyvotra.resource.domain.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 上传结果
 */
@Getter
@Setter
public class UploadResult {

	/** 原文件名 */
	private String origName;

	/** 大小，字节 */
	private Long fileSize;

	/** 访问地址 */
	private String fileUrl;

	/** 图片尺寸，如 800*600 */
	private String dimensions;

	private Integer resourceType;

	/** 记录的资源id */
	private Integer resourceId;
}
