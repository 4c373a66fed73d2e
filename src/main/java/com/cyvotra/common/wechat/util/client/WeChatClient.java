/*
 * Calls the WeChat API either as the third-party platform or as an authorized account, attaching a
 * cached token as a query parameter. call sends once. If WeChat answers 40001 or 42001, it drops
 * the cached token and tries exactly once more; any nonzero errcode then becomes a
 * GlobalException. Tokens live on the stored AbstractWeChatOpen and AbstractWeChatInfo records.
 * They are fetched and saved through their DAOs when absent or within EXPIRE_MARGIN of expiry.
 * Getting an authorizer token goes through componentPost, so it may first renew the platform
 * token.
 */
package com.cyvotra.common.wechat.util.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.WeChatExceptionInfo;
import com.cyvotra.wechat.dao.AbstractWeChatInfoDao;
import com.cyvotra.wechat.dao.AbstractWeChatOpenDao;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.domain.AbstractWeChatOpen;

import java.io.IOException;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 微信接口客户端：请求发往 wechat.api.url，带上取得并保存的调用令牌（第三方平台令牌或授权方令牌），
 * 令牌过期或失效时重新取得；errcode 非 0 的应答转为 GlobalException
 */
@Component
public class WeChatClient {

	/** 令牌无效 */
	public static final int INVALID_CREDENTIAL = 40001;
	/** 令牌已过期 */
	public static final int ACCESS_TOKEN_EXPIRED = 42001;
	/** 令牌提前失效的秒数 */
	private static final int EXPIRE_MARGIN = 300;

	/**
	 * Every request, whether token-bearing or not, goes to this base plus the given path.
	 */
	@Value("${wechat.api.url}")
	private String url;

	@Autowired
	private AbstractWeChatInfoDao weChatInfoDao;
	@Autowired
	private AbstractWeChatOpenDao weChatOpenDao;

	/** 以公众号或小程序的令牌 GET */
	public JSONObject get(AbstractWeChatInfo account, String path) throws GlobalException {
		// Dropping only clears the token in memory. On the retry, authorizerToken sees null and
		// exchanges the refresh token for a new one.
		return call(() -> authorizerToken(account), () -> account.setAccessToken(null), "access_token", path, null);
	}

	/** 以公众号或小程序的令牌 POST */
	public JSONObject post(AbstractWeChatInfo account, String path, Object body) throws GlobalException {
		return call(() -> authorizerToken(account), () -> account.setAccessToken(null), "access_token", path, body);
	}

	/** 以第三方平台的令牌 GET */
	public JSONObject componentGet(String path) throws GlobalException {
		return call(this::componentToken, this::dropComponentToken, "component_access_token", path, null);
	}

	/** 以第三方平台的令牌 POST */
	public JSONObject componentPost(String path, Object body) throws GlobalException {
		return call(this::componentToken, this::dropComponentToken, "component_access_token", path, body);
	}

	/**
	 * Lets token lookups throw GlobalException, which a plain Supplier cannot.
	 */
	private interface TokenSupplier {
		String get() throws GlobalException;
	}

	private JSONObject call(TokenSupplier token, Runnable drop, String tokenName, String path, Object body)
			throws GlobalException {
		for (int attempt = 0;; attempt++) {
			// The token is fetched on every attempt, so a retry after a drop uses a new token. A
			// path that already has a query string gets "&"; for example, "/x?a=1" becomes
			// "/x?a=1&access_token=…".
			JSONObject answer = send(path + (path.contains("?") ? "&" : "?") + tokenName + "=" + token.get(), body);
			int errcode = answer.getIntValue("errcode");
			// Only the first attempt may retry. A second token error falls through to check and is
			// thrown.
			if (attempt == 0 && (errcode == INVALID_CREDENTIAL || errcode == ACCESS_TOKEN_EXPIRED)) {
				drop.run();
				continue;
			}
			return check(answer);
		}
	}

	/** 授权方令牌，没有或将过期时以刷新令牌换取 */
	private String authorizerToken(AbstractWeChatInfo account) throws GlobalException {
		if (account == null) {
			// Code -1 marks failures raised here rather than reported by WeChat.
			throw error("-1", "未绑定公众号或小程序");
		}
		if (account.getAccessToken() == null || expired(account.getAccessTokenExpires())) {
			AbstractWeChatOpen open = open();
			// This exchange needs the platform token and goes through call, so platform token
			// errors are retried there too.
			JSONObject answer = componentPost("/cgi-bin/component/api_authorizer_token",
					new JSONObject().fluentPut("component_appid", open.getAppId())
							.fluentPut("authorizer_appid", account.getAppId())
							.fluentPut("authorizer_refresh_token", account.getAuthorizerRefreshToken()));
			account.setAccessToken(answer.getString("authorizer_access_token"));
			account.setAccessTokenExpires(expiry(answer));
			// The refresh token is replaced only when WeChat returns a new one; otherwise the
			// stored one is kept.
			if (answer.getString("authorizer_refresh_token") != null) {
				account.setAuthorizerRefreshToken(answer.getString("authorizer_refresh_token"));
			}
			// Saved immediately so the new token, expiry and refresh token persist with the
			// account record.
			weChatInfoDao.save(account);
		}
		return account.getAccessToken();
	}

	/** 第三方平台令牌，没有或将过期时重新取得 */
	private String componentToken() throws GlobalException {
		AbstractWeChatOpen open = open();
		if (open.getComponentAccessToken() == null || expired(open.getComponentTokenExpires())) {
			// Sent through send rather than call because this request authenticates with the app
			// secret and verify ticket instead of a token. check still turns a nonzero errcode
			// into a GlobalException.
			JSONObject answer = check(send("/cgi-bin/component/api_component_token",
					new JSONObject().fluentPut("component_appid", open.getAppId())
							.fluentPut("component_appsecret", open.getAppSecret())
							.fluentPut("component_verify_ticket", open.getComponentVerifyTicket())));
			open.setComponentAccessToken(answer.getString("component_access_token"));
			open.setComponentTokenExpires(expiry(answer));
			weChatOpenDao.save(open);
		}
		return open.getComponentAccessToken();
	}

	private void dropComponentToken() {
		// Clears and saves the stored platform token, so the next componentToken call requests a
		// new one.
		AbstractWeChatOpen open = weChatOpenDao.findAll().get(0);
		open.setComponentAccessToken(null);
		weChatOpenDao.save(open);
	}

	private AbstractWeChatOpen open() throws GlobalException {
		// Only the first platform record is used. With none, callers get a GlobalException with
		// code -1.
		return weChatOpenDao.findAll().stream().findFirst().orElseThrow(() -> error("-1", "未设置微信开放平台"));
	}

	private static boolean expired(Date expires) {
		// An expiry equal to the current time already counts as expired.
		return expires == null || !expires.after(new Date());
	}

	private static Date expiry(JSONObject answer) {
		// For example, expires_in 7200 gives now plus (7200 − 300) × 1000 ms, about 1 h 55 min. A
		// missing expires_in reads as 0, which makes the expiry 300 s in the past, so the token
		// counts as expired at once.
		return new Date(System.currentTimeMillis() + (answer.getLongValue("expires_in") - EXPIRE_MARGIN) * 1000);
	}

	private JSONObject send(String path, Object body) throws GlobalException {
		try {
			String answer = body == null ? HttpUtil.get(url + path)
					: HttpUtil.post(url + path, body instanceof String ? (String) body : JSON.toJSONString(body));
			return JSON.parseObject(answer);
		} catch (IOException e) {
			throw error("-1", "微信接口调用失败：" + e.getMessage());
		}
	}

	private static JSONObject check(JSONObject answer) throws GlobalException {
		int errcode = answer.getIntValue("errcode");
		// An answer without errcode reads as 0 and passes, which is how successful token responses
		// get through.
		if (errcode != 0) {
			throw error(String.valueOf(errcode), answer.getString("errmsg"));
		}
		return answer;
	}

	private static GlobalException error(String code, String message) {
		return new GlobalException(new WeChatExceptionInfo(code, message));
	}
}
