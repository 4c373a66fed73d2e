/*
 * Mirrors the component account's mini program code drafts and templates in a local table. Each
 * synchronous call replaces every local row of one type with WeChat's current list, carrying the
 * isNew mark over by template id. Adding a template from a draft resyncs templates afterwards, and
 * deleting removes the template on WeChat before the local row. updateTemplate marks only the
 * chosen template as isNew.
 */
package com.cyvotra.wechat.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.wechat.util.client.WeChatClient;
import com.cyvotra.wechat.dao.MiniprogramCodeDao;
import com.cyvotra.wechat.domain.MiniprogramCode;
import com.cyvotra.wechat.service.MiniprogramCodeService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MiniprogramCodeServiceImpl extends BaseServiceImpl<MiniprogramCode, Integer> implements MiniprogramCodeService {

	@Autowired
	private MiniprogramCodeDao miniprogramCodeDao;
	@Autowired
	private WeChatClient weChatClient;

	@Override
	@Transactional
	public ResponseInfo synchronousDraft(HttpServletRequest request) throws GlobalException {
		// Drafts and templates are fetched with componentGet, which takes no account argument,
		// unlike the per-account calls elsewhere.
		return new ResponseInfo(replace(MiniprogramCode.DRAFT,
				weChatClient.componentGet("/wxa/gettemplatedraftlist").getJSONArray("draft_list")));
	}

	@Override
	@Transactional
	public ResponseInfo synchronousTemplate(HttpServletRequest request) throws GlobalException {
		return new ResponseInfo(replace(MiniprogramCode.TEMPLATE,
				weChatClient.componentGet("/wxa/gettemplatelist").getJSONArray("template_list")));
	}

	/** 以微信的列表替换本地该类的记录，模板保留当前使用的标记 */
	private int replace(Integer codeType, List<Object> list) {
		// The old rows are read before deletion so their isNew marks can still be consulted when
		// building the new rows.
		List<MiniprogramCode> old = miniprogramCodeDao.findByCodeType(codeType);
		miniprogramCodeDao.deleteAll(old);
		// Flushing sends the deletes to the database before any of the new rows are saved.
		miniprogramCodeDao.flush();
		for (Object o : list) {
			JSONObject item = (JSONObject) o;
			MiniprogramCode code = new MiniprogramCode();
			code.setCodeType(codeType);
			code.setDraftId(item.getInteger("draft_id"));
			code.setTemplateId(item.getInteger("template_id"));
			code.setUserVersion(item.getString("user_version"));
			code.setUserDesc(item.getString("user_desc"));
			code.setWxCreateTime(item.getLong("create_time"));
			code.setSourceMiniprogramAppid(item.getString("source_miniprogram_appid"));
			code.setSourceMiniprogram(item.getString("source_miniprogram"));
			code.setDeveloper(item.getString("developer"));
			// A new row inherits isNew only if an old row with the same non-null template id had
			// it. Drafts whose items carry no template_id therefore always get false.
			code.setIsNew(old.stream().anyMatch(c -> Boolean.TRUE.equals(c.getIsNew()) && c.getTemplateId() != null
					&& c.getTemplateId().equals(code.getTemplateId())));
			miniprogramCodeDao.save(code);
		}
		// The count is the size of WeChat's list, which is also the number of rows saved.
		return list.size();
	}

	@Override
	@Transactional
	public ResponseInfo addTemplate(HttpServletRequest request, Integer id) throws GlobalException {
		MiniprogramCode draft = findById(id);
		// The local row supplies the draft_id. The returned list holds only the template list's
		// count, so callers rely on the resync to see the new template.
		weChatClient.componentPost("/wxa/addtotemplate", new JSONObject().fluentPut("draft_id", draft.getDraftId()));
		return synchronousTemplate(request);
	}

	@Override
	@Transactional
	public ResponseInfo deleteTemplate(HttpServletRequest request, Integer id) throws GlobalException {
		MiniprogramCode template = findById(id);
		weChatClient.componentPost("/wxa/deletetemplate",
				new JSONObject().fluentPut("template_id", template.getTemplateId()));
		// The local row is deleted only after the WeChat call returns, so a thrown GlobalException
		// leaves it in place.
		miniprogramCodeDao.delete(template);
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo updateTemplate(HttpServletRequest request, Integer id) throws GlobalException {
		// Every template row is rewritten: the one whose id equals the argument gets true and all
		// others false. An id matching no template leaves none marked.
		for (MiniprogramCode template : miniprogramCodeDao.findByCodeType(MiniprogramCode.TEMPLATE)) {
			template.setIsNew(template.getId().equals(id));
			miniprogramCodeDao.save(template);
		}
		return new ResponseInfo();
	}
}
