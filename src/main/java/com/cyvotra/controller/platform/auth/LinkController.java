/*
 * Exposes admin REST endpoints under /link for friendly-link records. Listing, fetching, saving,
 * updating, sorting and batch deletion go to the generic BaseController, and only the enable
 * toggle goes to LinkService. At startup, init registers the filterable fields once. The page and
 * get handlers trim the JSON output to a fixed field list for Link and its nested
 * ResourcesSpaceData. The write handlers pass the BindingResult from @Valid on to the base
 * methods.
 */
package com.cyvotra.controller.platform.auth;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.system.domain.Link;
import com.cyvotra.system.service.LinkService;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @Description: 友情链接
 */
@RestController
@RequestMapping("/link")
public class LinkController extends BaseController<Link, Integer>{
	@Autowired
	private LinkService service;
	
	@PostConstruct
	public void init() {
		// Each entry names a Link field with a LIKE suffix, so page requests can filter on
		// linkName and linkUrl. @PostConstruct runs this after injection, so the fields are
		// registered before any request is served.
		String[] queryParams = {
                "linkName_LIKE",
                "linkUrl_LIKE"
        };
        super.setQueryParams(queryParams);
	}
	
	/**
	 * When the request gives no sort, the default pageable orders by sortNum ascending, so links
	 * come back in their configured display order.
	 */
	@GetMapping("/page")
	@MoreSerializeField({
        @SerializeField(clazz = Link.class, includes = {"id", "linkName", "linkUrl", "linkLogo", "isEnable", "sortNum", "remark", "createTime", "updateTime", "resourcesSpaceData"}),
        @SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "ownerType", "resourceType", "refCount", "alias", "dimensions", "size", "url"})
    })
	public ResponseInfo page(HttpServletRequest request, HttpServletResponse response, @PageableDefault(sort = "sortNum", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		return super.getPage(request, pageable, false);
	}
	
	@PostMapping("/deleteIds")
	public ResponseInfo deleteIds(@RequestBody @Valid DeleteDto details) throws GlobalException {
		Integer[] ids = details.getIds();
		// The ResponseInfo returned by deleteBeatch is not forwarded. A fresh default ResponseInfo
		// is always sent once the call returns without throwing.
		super.deleteBeatch(ids);
		return new ResponseInfo();
	}
	
	@Override
	@GetMapping("/get")
	@MoreSerializeField({
        @SerializeField(clazz = Link.class, includes = {"id", "linkName", "linkUrl", "linkLogo", "isEnable", "sortNum", "remark", "createTime", "updateTime", "resourcesSpaceData"}),
        @SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "ownerType", "resourceType", "refCount", "alias", "dimensions", "size", "url"})
    })
	public ResponseInfo get(Integer id) throws GlobalException {
		return super.get(id);
	}
	
	@PostMapping("/update")
	public ResponseInfo update(@RequestBody @Valid Link link, BindingResult result, HttpServletResponse response) throws GlobalException {
		super.update(link, result);
		return new ResponseInfo();
	}
	
	@PostMapping("/save")
	public ResponseInfo save(HttpServletRequest request, HttpServletResponse response, @RequestBody @Valid Link link, BindingResult result) throws GlobalException {
		super.save(link, result);
		return new ResponseInfo();
	}
	
	@Override
	@PostMapping("/sort")
	public ResponseInfo sort(@RequestBody(required = false) @Valid SortDto sort, BindingResult result) throws GlobalException {
		// The body is optional, so a request without one reaches the base sort with a null SortDto
		// alongside the binding result.
		return super.sort(sort, result);
	}
	
	/**
     * 是否开启/停用
     * @param map
     * @return
     */
    @PostMapping("/isEnable")
    public ResponseInfo isEnable(@RequestBody Map<String, Object> map) throws GlobalException {
    	// Both values are read from the raw body map as strings. A missing id or isEnable key
    	// throws NullPointerException, and a non-numeric id throws NumberFormatException.
    	// Boolean.parseBoolean yields true only for "true" in any letter case, so
    	// {"id":5,"isEnable":"yes"} passes false for link 5.
    	return service.isEnable(Integer.parseInt(map.get("id").toString()), Boolean.parseBoolean(map.get("isEnable").toString()));
    }
}
