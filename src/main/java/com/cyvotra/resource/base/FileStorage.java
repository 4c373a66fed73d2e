/*
 * Writes uploaded bytes to a local directory or an FTP server and maps stored paths to public URLs
 * and back again. Each store or delete call looks up an UploadFtp row, using FTP when one exists
 * and upload.path with upload.url otherwise. store returns the URL whose prefix delete later
 * strips off to find the file.
 */
package com.cyvotra.resource.base;

import com.cyvotra.resource.domain.UploadFtp;
import com.cyvotra.resource.service.UploadFtpService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 上传文件的存放：配置了上传 FTP（UploadFtp）时经 FTP 存到该服务器，否则存到本地目录 upload.path，
 * 本地文件的访问地址前缀为 upload.url
 */
@Component
public class FileStorage {

	@Value("${upload.path}")
	private String localPath;

	@Value("${upload.url}")
	private String localUrl;

	@Autowired
	private UploadFtpService uploadFtpService;

	/** 存放文件，relativePath 为相对路径，返回访问地址 */
	public String store(InputStream in, String relativePath) throws IOException {
		// The row is fetched on every call, so adding or removing it switches the storage target
		// without a restart.
		UploadFtp ftp = uploadFtpService.findOne(new HashMap<>(), false);
		if (ftp == null) {
			File file = new File(localPath, relativePath);
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath());
			return localUrl + "/" + relativePath;
		}
		FTPClient client = connect(ftp);
		try {
			String remote = StringUtils.stripEnd(StringUtils.defaultString(ftp.getPath()), "/") + "/" + relativePath;
			String dir = "";
			// Creates each parent folder in turn and ignores the results, so folders that already
			// exist do no harm: the root /upload and a/b/x.jpg give /, /upload/, /upload/a/ and
			// /upload/a/b/.
			for (String name : StringUtils.substringBeforeLast(remote, "/").split("/")) {
				dir += name + "/";
				client.makeDirectory(dir);
			}
			if (!client.storeFile(remote, in)) {
				throw new IOException("FTP store failed: " + client.getReplyString());
			}
		} finally {
			client.disconnect();
		}
		return StringUtils.stripEnd(ftp.getUrl(), "/") + "/" + relativePath;
	}

	/** 删除访问地址为 url 的文件，地址不属于本地目录或上传 FTP 时不做什么 */
	public void delete(String url) throws IOException {
		if (url == null) {
			return;
		}
		// With upload.url set to /files, the URL /files/a/b.jpg deletes upload.path/a/b.jpg, and a
		// missing file is not treated as an error.
		if (url.startsWith(localUrl + "/")) {
			Files.deleteIfExists(new File(localPath, url.substring(localUrl.length() + 1)).toPath());
			return;
		}
		UploadFtp ftp = uploadFtpService.findOne(new HashMap<>(), false);
		String prefix = ftp == null ? null : StringUtils.stripEnd(ftp.getUrl(), "/") + "/";
		if (prefix != null && url.startsWith(prefix)) {
			FTPClient client = connect(ftp);
			try {
				client.deleteFile(StringUtils.stripEnd(StringUtils.defaultString(ftp.getPath()), "/") + "/"
						+ url.substring(prefix.length()));
			} finally {
				client.disconnect();
			}
		}
	}

	private FTPClient connect(UploadFtp ftp) throws IOException {
		FTPClient client = new FTPClient();
		// The encoding is set before connecting so that paths are sent in it, and a blank setting
		// falls back to UTF-8.
		client.setControlEncoding(StringUtils.defaultIfBlank(ftp.getEncoding(), "UTF-8"));
		client.connect(ftp.getHost(), ftp.getPort() == null ? FTP.DEFAULT_PORT : ftp.getPort());
		// On a failed login the connection is closed here, because the caller never receives the
		// client.
		if (!client.login(ftp.getUsername(), ftp.getPassword())) {
			client.disconnect();
			throw new IOException("FTP login failed: " + client.getReplyString());
		}
		client.enterLocalPassiveMode();
		client.setFileType(FTP.BINARY_FILE_TYPE);
		return client;
	}
}
