/*
 * Stores one uploaded multipart file and reports it in an UploadResult with the original name, the
 * byte size, a resource type chosen from the extension, the image dimensions when they can be
 * read, and the storage URL. The path joins the cleaned uploadPath segments, a yyyyMMdd folder for
 * today and a random name that keeps the extension, and FileStorage.store decides where the bytes
 * go.
 */
package com.cyvotra.resource.base;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.resource.domain.dto.UploadResult;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.multipart.MultipartFile;

/**
 * 上传文件的 Controller 基类：存放文件并返回 UploadResult，不记录资源
 */
public class BaseUploadAct {

	private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> VIDEOS = Arrays.asList("mp4", "avi", "mov", "wmv", "flv", "mkv");
	private static final List<String> AUDIOS = Arrays.asList("mp3", "wav", "wma", "aac", "ogg");

	@Autowired
	private FileStorage fileStorage;

	/** 存到 uploadPath 下的日期目录，文件名唯一、保留扩展名；图片带尺寸 */
	public ResponseInfo upload(MultipartFile file, Integer spaceId, String uploadPath, HttpServletRequest request,
			HttpServletResponse response) throws GlobalException, IOException {
		if (file == null || file.isEmpty()) {
			throw new GlobalException(SystemExceptionEnum.INCOMPLETE_PARAM);
		}
		String origName = file.getOriginalFilename();
		// Takes the text after the last dot and lowercases it, so report.final.PDF gives pdf; a
		// name with no dot gives an empty extension and is typed as a plain file.
		String ext = StringUtils.substringAfterLast(origName, ".").toLowerCase();
		UploadResult result = new UploadResult();
		result.setOrigName(origName);
		result.setFileSize(file.getSize());
		result.setResourceType(IMAGES.contains(ext) ? ResourcesSpaceData.RESOURCE_TYPE_IMAGE
				: VIDEOS.contains(ext) ? ResourcesSpaceData.RESOURCE_TYPE_VIDEO
						: AUDIOS.contains(ext) ? ResourcesSpaceData.RESOURCE_TYPE_AUDIO
								: ResourcesSpaceData.RESOURCE_TYPE_FILE);
		if (IMAGES.contains(ext)) {
			// Dimensions are recorded as width*height, and if ImageIO returns null for the bytes
			// they stay unset while the upload carries on.
			try (InputStream in = file.getInputStream()) {
				BufferedImage image = ImageIO.read(in);
				if (image != null) {
					result.setDimensions(image.getWidth() + "*" + image.getHeight());
				}
			}
		}
		List<String> dirs = new ArrayList<>();
		// Splits on / or \ and drops blank, . and .. segments, so a/../b\c becomes a/b/c.
		for (String name : StringUtils.defaultString(uploadPath).split("[/\\\\]")) {
			if (StringUtils.isNotBlank(name) && !".".equals(name) && !"..".equals(name)) {
				dirs.add(name);
			}
		}
		dirs.add(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		dirs.add(UUID.randomUUID().toString().replace("-", "") + (ext.isEmpty() ? "" : "." + ext));
		// A second stream is opened because the first one was used up while reading the image.
		try (InputStream in = file.getInputStream()) {
			result.setFileUrl(fileStorage.store(in, String.join("/", dirs)));
		}
		return new ResponseInfo(result);
	}
}
