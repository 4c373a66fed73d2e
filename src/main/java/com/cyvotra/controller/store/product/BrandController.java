/*
 * Returns brands whose status filter matches "4", grouped into a map keyed by each brand's
 * initials and ordered ascending by that key, with each brand serialized as id and name only.
 */
package com.cyvotra.controller.store.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.util.MapSortUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 品牌
 *
 */
@RestController
@RequestMapping("/brand")
public class BrandController extends BaseController<Brand, Integer> {

    /**
     * 获取品牌列表
     */
    @RequestMapping(value = "/list",method = RequestMethod.GET)
    @MoreSerializeField(
            @SerializeField(clazz = Brand.class, includes = {"id","name"})
    )
    public ResponseInfo list(HttpServletRequest request,Paginable paginable) throws GlobalException{
        Map<String ,String[]> search = new HashMap<>();
        // The status filter is compared as the string "4", so the filter type is String, not a
        // number.
        search.put("EQ_status_String",new String[]{String.valueOf(4)});
        // The filter is handed to the base controller before the request parameters are collected
        // on the next line.
        super.setSearchParams(search);
        List<Brand> list = super.service.getList(super.getCommonParams(request),paginable,false);
        // Brands sharing initials land in one list, so initials A, B, A give {A:[two brands],
        // B:[one brand]}; groupingBy rejects a null key, so each brand needs initials.
        Map<String, List<Brand>> map = list.stream().collect(Collectors.groupingBy(Brand::getInitials));
        //排序
        map = MapSortUtils.AscByKey(map);
        //组装数据
        return  new ResponseInfo(map);

    }

}
