/*
 * Handles a store's file upload and records it as a resource of that store. It first counts the
 * store's stored resources and compares the count with its store level's upload limit, returning
 * an error response, without uploading, once the limit is reached. When a space id is given, the
 * space and the current store id go through an ownership check before the inherited upload runs.
 * The base class's upload result is then saved as a store-owned resource, and the new resource id
 * is written back into that same result before the response is returned.
 */
package com.cyvotra.controller.store.resource;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.resource.base.BaseUploadAct;
import com.cyvotra.resource.domain.ResourcesSpace;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.resource.domain.dto.UploadResult;
import com.cyvotra.resource.service.ResourcesSpaceDataService;
import com.cyvotra.resource.service.ResourcesSpaceService;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.store.service.StoreLevelService;
import com.cyvotra.util.SystemContextUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 上传文件
 */
@RestController
public class UploadController extends BaseUploadAct{

	@Autowired
	private ResourcesSpaceDataService resourcesService;
	
	@Autowired
	private StoreLevelService levelService;

	@Autowired
	private ResourcesSpaceService spaceService;
	
	/**
	 * 商户上传文件
	 *
	 * @param uploadFile 文件流
	 * @param uploadPath 上传路径
	 * @param spaceId 空间id
	 * @param request 请求参数
	 * @param response 响应对象
	 *
	 * @return 处理结果
	 * @throws GlobalException 
	 * @throws IOException 
	 */
	@RequestMapping(value = "/upload/o_upload")
	public ResponseInfo upload(@RequestParam(value = "uploadFile", required = false) MultipartFile uploadFile,
			String uploadPath, Integer spaceId, HttpServletRequest request, HttpServletResponse response)
			throws GlobalException, IOException {
		
		//上传文件时对文件数量校验
		int storeCount = resourcesService.selectCount(SystemContextUtils.getStore(request).getId());
		
		// The level comes from the store's levelId. An upload limit of 0 disables the check below;
		// any other limit rejects once the count reaches it, so a limit of 10 with 10 stored files
		// is refused.
		StoreLevel level = levelService.findById(SystemContextUtils.getStore(request).getLevelId());
		
		//文件个数超过上限
		if(level.getUploadMaxNum() != 0 && storeCount >= level.getUploadMaxNum()) {
			// The message appends the limit and the current count to the default text, so the
			// caller sees both numbers.
			return new ResponseInfo(StoreErrorCodeEnum.RELEASEMAXNUM_UPPER_LIMIT.getCode(), StoreErrorCodeEnum.RELEASEMAXNUM_UPPER_LIMIT.getDefaultMessage() + ",上限" + level.getUploadMaxNum() + ",已使用" + "'"+storeCount+"'");
		}
		
		//只能上传到本店铺的空间
		if (spaceId != null) {
			// This runs before super.upload, so a space that fails the check stops the request
			// before any file is stored.
			BaseStoreController.checkSaved(spaceService.findById(spaceId), SystemContextUtils.getStore(request).getId());
		}
		
		ResponseInfo info = super.upload(uploadFile, spaceId, uploadPath, request, response);
		// The cast assumes the base upload always puts an UploadResult in the response data.
		UploadResult uploadResult = (UploadResult) info.getData();
		// Records name, size (narrowed from its boxed value to int), URL, dimensions and resource
		// type under the current store as owner; the third argument is passed as null.
		ResourcesSpaceData resourceData = resourcesService.save(ResourcesSpace.ResourcesSpaceOwnerType.store,
				SystemContextUtils.getStore(request).getId(), null, spaceId, uploadResult.getOrigName(),
				uploadResult.getFileSize().intValue(), uploadResult.getFileUrl(), uploadResult.getDimensions(),
				uploadResult.getResourceType());
		
		if (resourceData != null) {
			// The result object is the same one inside info, so setting the id here puts it into
			// the response returned below.
			uploadResult.setResourceId(resourceData.getId());
		}
		return info;
	}
}
