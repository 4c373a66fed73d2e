/*
 * Admin endpoints for consumer services, each with a name, enable flag, bond, sort number,
 * description, protocol content and a linked resource record, built on BaseController for paging,
 * listing, fetch, save, sort and batch delete. Save and update both look up the submitted
 * resourceId through ResourcesSpaceDataService and attach the result before persisting, so the
 * stored link follows that id. Page and list return a shorter field set than get, and the linked
 * resource is always cut down to id and url. A separate endpoint lists services with bond details
 * for the store tied to the current request.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.resource.service.ResourcesSpaceDataService;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;
import com.cyvotra.store.service.StoreBondDetailService;
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.system.service.SysConsumerServiceService;
import com.cyvotra.util.SystemContextUtils;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/sysconsumerservice")
@RestController
public class SysConsumerServiceController extends BaseController<SysConsumerService,Integer> {

	@Autowired
	private SysConsumerServiceService sysConsumerServiceService;
	@Autowired
	private StoreBondDetailService storeBondDetailService;
	@Autowired
	private ResourcesSpaceDataService resourcesSpaceDataService;
	
	/**
	 * Gives the base controller its serviceName filter before any request is served.
	 */
	@PostConstruct
	public void init(){
		String[] queryParams = new String[]{"serviceName_LIKE"};
		super.setQueryParams(queryParams);
	}
	
	@RequestMapping(value="/page",method=RequestMethod.GET)
	@MoreSerializeField( { 
        @SerializeField(clazz = SysConsumerService.class, includes = { "id", "serviceName", "isEnable", "bond","sortNum", "resourcesSpaceData" }),
        @SerializeField(clazz = ResourcesSpaceData.class, includes = { "id","url"}) })
	public ResponseInfo page(HttpServletRequest request,@PageableDefault(sort = "sortNum",direction=Sort.Direction.ASC)Pageable pageable) throws GlobalException{
		return super.getPage(request, pageable, false);
	}
	
	@RequestMapping(value="/list",method=RequestMethod.GET)
    @MoreSerializeField( { 
        @SerializeField(clazz = SysConsumerService.class, includes = { "id", "serviceName", "isEnable", "bond","sortNum", "resourcesSpaceData" }),
        @SerializeField(clazz = ResourcesSpaceData.class, includes = { "id","url"}) })
    public ResponseInfo list(HttpServletRequest request,Paginable paginable) throws GlobalException{
        // Returns the same fields as page, but through the base getList with a Paginable instead
        // of a Spring Pageable.
        return super.getList(request, paginable, false);
    }
	
	@Override
	@RequestMapping(value="/get",method=RequestMethod.GET)
	@MoreSerializeField({ 
        @SerializeField(clazz = SysConsumerService.class, includes = { "id", "serviceName", "isEnable", "bond", "description",
                "protocolContent", "resourcesSpaceData", "sortNum" }),
        @SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "url"}) })
	public ResponseInfo get(Integer id) throws GlobalException {
		return super.get(id);
	}
	
	@Override
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid SysConsumerService sysConsumerService,BindingResult result) throws GlobalException {
		// The entity's resource relation is replaced by whatever findById returns for resourceId,
		// which overrides any nested resource sent in the request body.
		ResourcesSpaceData resource = resourcesSpaceDataService.findById(sysConsumerService.getResourceId());
		sysConsumerService.setResourcesSpaceData(resource);
		return super.save(sysConsumerService, result);
	}
	
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo updateInfo(@RequestBody @Valid SysConsumerService sysConsumerService,BindingResult result) throws Exception {
		// Checked explicitly because this method passes the binding result to no base method;
		// errors stop the update before any lookup.
		super.validateBindingResult(result);
		ResourcesSpaceData resource = resourcesSpaceDataService.findById(sysConsumerService.getResourceId());
		sysConsumerService.setResourcesSpaceData(resource);
		sysConsumerServiceService.updateInfo(sysConsumerService);
		return new ResponseInfo();
	}
	
	@Override
	@RequestMapping(value = "/sort", method = RequestMethod.POST)
	public ResponseInfo sort(@RequestBody @Valid SortDto sorts,BindingResult result) throws GlobalException {
		// Delegates reordering to the base sort, which also receives the SortDto validation
		// result.
		return super.sort(sorts, result);
	}
	
	@RequestMapping(value="/delete",method=RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
		return super.deleteBeatch(dels.getIds());	
	}
	
	@RequestMapping(value="/enable",method=RequestMethod.POST)
	public ResponseInfo enable(@RequestBody Map<String,Object> map) throws GlobalException{
		String id=map.get("id").toString();
		// The body needs an id that may arrive as a number or a string, since it goes through
		// toString and Integer.valueOf, and a status that is a JSON boolean for the cast; a
		// missing id fails with NullPointerException.
		Boolean status=(Boolean) map.get("status");
		SysConsumerService consumerService= sysConsumerServiceService.findById(Integer.valueOf(id));
		consumerService.setIsEnable(status);
		// Only the enable flag changes; the rest of the loaded entity is written back as it was
		// read.
		sysConsumerServiceService.update(consumerService);
		return new ResponseInfo();
	}
	
	@GetMapping("/proList")
	@MoreSerializeField({
        @SerializeField(clazz = ConsumerServiceVO.class,excludes= {"storeBondDetailId"}) })
	public ResponseInfo proList(HttpServletRequest request) throws GlobalException {
	    // The store id comes from the request through SystemContextUtils rather than from a
	    // parameter, and storeBondDetailId is left out of every returned ConsumerServiceVO.
	    return new ResponseInfo(this.storeBondDetailService.storeGetList(SystemContextUtils.getStore(request).getId(),true));
	}
}
