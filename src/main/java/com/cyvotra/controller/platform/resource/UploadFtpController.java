/*
 * Exposes listing, lookup, save, update and batch delete for UploadFtp records, each by delegating
 * to the generic BaseController methods. page sorts by id in descending order unless the request
 * names its own sort, and list returns a Paginable-driven listing. save, update and delete answer
 * with an empty ResponseInfo rather than the base method's result.
 */
package com.cyvotra.controller.platform.resource;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.UploadFtp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 上传资源Controller
 * 
 */
@RestController
@RequestMapping("/uploadftp")
public class UploadFtpController extends BaseController<UploadFtp, Integer> {

	@RequestMapping("/page")
	public ResponseInfo getPage(HttpServletRequest request,HttpServletResponse response,
			@PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException  {
		// true is passed as the base getPage flag, where the resource data controller passes
		// false.
		return super.getPage(request ,pageable, true);
	}
	
	@RequestMapping("/list")
	public ResponseInfo list(HttpServletRequest request,Paginable paginable) throws GlobalException  {
		// Paginable carries the paging fields for getList; no sort default applies here, unlike
		// page.
		return super.getList(request, paginable, true);
	}

	/**
	 * 获取对象
	 * 
	 * @param id
	 * @return
	 * @throws GlobalException
	 */
	@Override
	@RequestMapping("/get")
	public ResponseInfo get(Integer id) throws GlobalException {
		// Only maps the base get to /get; id binds from a request parameter of that name.
		return super.get(id);
	}
	
	/**
	 * 保存对象
	 * 
	 * @param ftp
	 * @param result
	 * @return
	 * @throws GlobalException
	 */
	@Override
	@RequestMapping(value = { "/save" })
	public ResponseInfo save(@RequestBody UploadFtp ftp, BindingResult result) throws GlobalException {
		// The base save's response is discarded, so a successful call always answers with an empty
		// body; failures still propagate as GlobalException.
		super.save(ftp, result);
		return new ResponseInfo();
	}
	
	/**
	 * 修改对象
	 * 
	 * @param ftp
	 * @param result
	 * @return
	 * @throws GlobalException
	 */
	@Override
	@RequestMapping(value = { "/update" })
	public ResponseInfo update(@RequestBody UploadFtp ftp, BindingResult result) throws GlobalException {
		// As with save, the base result is dropped and an empty ResponseInfo is returned.
		super.update(ftp, result);
		return new ResponseInfo();
	}
	
	/**
	 *  批量删除
	 * 
	 * @param ids
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = { "/delete" })
	public ResponseInfo delete(@RequestBody Integer[] ids) throws GlobalException {
		 // Removes every id in the array.
		 super.deleteBeatch(ids);
		 // An empty response is returned regardless of how many rows the batch removed.
		 return new ResponseInfo();
	}
	

}
