/*
 * Issues an image captcha per client-supplied sessionId. writeCaptcha stores a four-character code
 * in the smsCache cache under "captcha_" plus the id and streams it as a JPEG. validCaptcha later
 * reads and deletes that entry. A code must be issued before it can be checked, and each code
 * allows exactly one check.
 */
package com.cyvotra.auth.service;

import com.cyvotra.common.web.cache.CacheProvider;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 图片验证码：按客户端给的 sessionId 生成并存入 smsCache，校验一次后作废
 */
@Service
public class CaptchaService {

	private static final String KEY = "captcha_";

	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

	private final SecureRandom random = new SecureRandom();

	@Autowired
	private CacheProvider cacheProvider;

	/** GET ?sessionId=...：生成验证码，应答 JPEG 图片 */
	public void writeCaptcha(HttpServletRequest request, HttpServletResponse response) throws IOException {
		StringBuilder code = new StringBuilder();
		// Four draws with replacement from 32 symbols give 32^4 = 1,048,576 possible codes.
		for (int i = 0; i < 4; i++) {
			code.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		cacheProvider.setCache("smsCache", KEY + request.getParameter("sessionId"), code.toString());
		BufferedImage image = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 36);
		// Eight random lines with colour channels up to 199 add noise. Text uses channels up to
		// 119, so it stays darker than most lines.
		for (int i = 0; i < 8; i++) {
			g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			g.drawLine(random.nextInt(100), random.nextInt(36), random.nextInt(100), random.nextInt(36));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			// Characters sit 22 px apart starting at x 10 (10, 32, 54, 76), on baseline y 27 of
			// the 100×36 image.
			g.drawString(String.valueOf(code.charAt(i)), 10 + i * 22, 27);
		}
		g.dispose();
		response.setContentType("image/jpeg");
		// no-store keeps browsers and proxies from reusing an old image for a new code.
		response.setHeader("Cache-Control", "no-store");
		ImageIO.write(image, "jpeg", response.getOutputStream());
	}

	/** 与 sessionId 下的验证码比较（不分大小写），无论对错验证码都作废 */
	public boolean validCaptcha(HttpServletRequest request, HttpServletResponse response, String code,
			String sessionId) {
		Object saved = cacheProvider.getCache("smsCache", KEY + sessionId);
		// The entry is cleared before comparing, so a wrong guess also uses up the code and the
		// client must fetch a new image.
		cacheProvider.clearCache("smsCache", KEY + sessionId);
		// A missing entry or a null code yields false.
		return saved != null && saved.toString().equalsIgnoreCase(code);
	}
}
