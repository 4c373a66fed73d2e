/*
 * Serves the brand admin endpoints under /brand: single lookup, filtered paging, create, update,
 * two review actions, sorting, batch delete, and a list of brands grouped by initials. Generic
 * lookup, sort and batch delete go to BaseController, while paging, saving, updating and both
 * review actions go to BrandService. The list endpoint first sets a status filter on the base
 * controller and then builds its query from the request, so those two calls must stay in that
 * order. The query parameter names set in init are stored on the base controller once the bean is
 * built.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.product.service.BrandService;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.util.MapSortUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName: BrandController
 * @Description: (品牌接口类)
 */
@RestController
@RequestMapping("/brand")
public class BrandController extends BaseController<Brand,Integer>{

    /**
     * Brand-specific operations go through this service. The list endpoint instead uses the
     * service field inherited from BaseController.
     */
    @Autowired
    BrandService brandService;


    /**
     * bean初始化
     */
    @PostConstruct
    public void init() {
        // These keys follow the field_OPERATOR(_Type) pattern the other controllers also pass to
        // setQueryParams. Setting them in a @PostConstruct method puts them in place after
        // injection and before the controller is used.
        String[] queryParams = { "name_LIKE","status_EQ_Integer" };
        super.setQueryParams(queryParams);
    }

    /**
     * The lookup is the inherited one. The annotation trims the JSON to the listed Brand fields
     * and, inside resourcesSpaceData, to the listed ResourcesSpaceData fields.
     */
    @Override
    @GetMapping("/get")
    @MoreSerializeField({@SerializeField(clazz = Brand.class, includes = {"id", "name", "enName", "initials", "logo", "show", "sortNum", "url","profile","resourcesSpaceData"}),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "ownerType", "resourceType", "refCount", "alias", "dimensions", "size","url"})})
    public ResponseInfo get(Integer id) throws GlobalException {
        return super.get(id);
    }

    /**
     * 0 草稿
     * 1 新增待审核
     * 2 新增已审核
     * 3 新增审核未通过
     * 4 创建完成
     * 5 更新待审核
     * 6 更新已审核
     * 7 更新审核未通过
     */
    @GetMapping("/page")
    @MoreSerializeField({@SerializeField(clazz = Brand.class,includes = {"id","name","initials","logo","sortNum","show","status","remark","resourcesSpaceData"}),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "ownerType", "resourceType", "refCount", "alias", "dimensions", "size","url"})})
    public ResponseInfo getPage(HttpServletRequest request, HttpServletResponse response, @RequestParam(name = "status",required = false) Short status,
                           @RequestParam(name="name",required = false) String name, @RequestParam("queryType")Integer queryType, @PageableDefault(sort = {"status", "sortNum"},direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
        // queryType is a required request parameter, so a request without it fails binding before
        // this line runs. name and status are optional and reach pageByPlatformQueryDsl as null
        // when absent. Without a sort in the request, pages are ordered by status and then
        // sortNum, both ascending.
        return new ResponseInfo(brandService.pageByPlatformQueryDsl(pageable, queryType, name, status));
    }

    @Override
    @PostMapping("/save")
    public ResponseInfo save(@RequestBody @Valid Brand brand, BindingResult result) throws GlobalException {
        // Whatever status the client sent is overwritten with 4, the value listed above as
        // creation complete. This means a brand saved here never enters the draft or review
        // states.
        brand.setStatus((short)4);
        super.validateBindingResult(result);
        brandService.saveBrand(brand);
        return new ResponseInfo();
    }

    @PostMapping("/deleteIds")
    public ResponseInfo deleteIds(@RequestBody @Valid DeleteDto details)throws GlobalException{
        Integer [] ids = details.getIds();
        // The ids from the body go straight to the inherited batch delete.
        super.deleteBeatch(ids);
        return new ResponseInfo();
    }

    @Override
    @PostMapping("/update")
    public ResponseInfo update(@RequestBody @Valid Brand brand, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        // Unlike save, the response comes from the service, so the service decides what the client
        // sees after an update.
        return brandService.updateBrand(brand);
    }

    @PostMapping("/updateAdopt")
    public ResponseInfo updateAdopt(@RequestBody Map<String,Object> map) throws GlobalException {
        // The body map is passed on unchanged; this controller reads no keys from it, and the
        // service interprets them.
        return brandService.brandAdopt(map);
    }

    @PostMapping("/updateNotThrough")
    public ResponseInfo updateNotThrough(@RequestBody Map<String,Object> map) throws GlobalException {
        // Like updateAdopt, the raw map goes to the service, which decides which keys it needs.
        return brandService.updateNotThrough(map);
    }

    @Override
    @RequestMapping(value = "/sort", method = RequestMethod.POST)
    public ResponseInfo sort(@RequestBody @Valid SortDto sorts, BindingResult result) throws GlobalException {
        return super.sort(sorts, result);
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @MoreSerializeField({@SerializeField(clazz = Brand.class, includes = {"id", "name"})})
    public ResponseInfo list(HttpServletRequest request, Paginable paginable) throws GlobalException {
        Map<String, String[]> search=new HashMap<>();
        // Restricts the list to brands whose status equals 4, given as a string under the
        // EQ_status_String key.
        search.put("EQ_status_String", new String[]{String.valueOf(4)});
        super.setSearchParams(search);
        // getCommonParams runs after setSearchParams, so the status filter above is part of the
        // query.
        List<Brand> list = service.getList(getCommonParams(request), paginable, false);
        // Collectors.groupingBy rejects a null key, so a brand with null initials makes this
        // request fail with NullPointerException. For example, brands with initials A, B and A
        // give {A=[first, third], B=[second]}.
        Map<String, List<Brand>> map = list.stream().collect(Collectors.groupingBy(Brand::getInitials));
        // groupingBy returns an unordered map, so it is re-sorted by initial in ascending order
        // before being returned.
        map= MapSortUtils.AscByKey(map);
        return new ResponseInfo(map);
    }
}
