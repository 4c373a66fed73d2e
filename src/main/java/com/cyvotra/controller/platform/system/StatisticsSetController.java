/*
 * Exposes admin endpoints for interval settings, each a numeric range with an alias, sort number
 * and setup type, on top of the generic paging, fetch, save and batch-delete logic of
 * BaseController. Save and update both run the submitted interval text through checkStandard,
 * which accepts "min/max" with an optional max and otherwise throws an INTERVAL_FORMAT_ERROR. Save
 * builds the new entity itself from the parsed bounds, while update only validates the text and
 * leaves persisting the DTO to StatisticsSetService.updateSet. The query parameter registered at
 * startup lets the page listing filter by setup type.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.WeChatExceptionInfo;
import com.cyvotra.common.exception.error.OtherErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.StatisticsSet;
import com.cyvotra.system.domain.dto.StatisticsSetDto;
import com.cyvotra.system.service.StatisticsSetService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/statisticsSet")
@RestController
public class StatisticsSetController extends BaseController<StatisticsSet,Integer> {
	@Autowired
	private StatisticsSetService setService;

	/**
	 * Runs once after injection, so the base controller has its filter list, here an integer
	 * equality match on setupType, before any page request arrives.
	 */
	@PostConstruct
    public void init(){
        String[] queryParams = new String[] {"setupType_EQ_Integer"};
        super.setQueryParams(queryParams);
    }

    /**
     * @description: 区间设置 分页
     * @param request
     * @param pageable
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @SerializeField(clazz = StatisticsSet.class, includes = { "id", "setupType", "intervalMin", "intervalMax",
            "alias", "sortNum"})
	public ResponseInfo page(HttpServletRequest request,@PageableDefault(sort = "sortNum",direction = Sort.Direction.ASC)Pageable pageable) throws GlobalException{
		// Rows come back ordered by sortNum ascending unless the request gives its own sort, and
		// the SerializeField above limits each row to the six listed fields.
		return  super.getPage(request, pageable, false);
	}

    /**
     * @description: 保存区间设置
     * @param request
     * @param setDto
     * @param result
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public ResponseInfo save(HttpServletRequest request, @RequestBody @Valid StatisticsSetDto setDto, BindingResult result) throws GlobalException {
        // Bean-validation errors are raised here, before the interval text is parsed.
        validateBindingResult(result);
        String interval = setDto.getInterval();
        // Throws for a malformed interval, so no entity is built from bad input; "2/8" yields
        // intervalMin 2 and intervalMax 8.
        Map<String, Integer> map = this.checkStandard(interval);

        StatisticsSet statisticsSet = new StatisticsSet();
        statisticsSet.setAlias(setDto.getAlias());
        statisticsSet.setIntervalMin(map.get("intervalMin"));
        // The map holds intervalMax only when text followed the slash, so "3/" leaves the upper
        // bound unset on the new entity.
        if (map.get("intervalMax") != null){
            statisticsSet.setIntervalMax(map.get("intervalMax"));
        }
        statisticsSet.setSortNum(setDto.getSortNum());
        statisticsSet.setSetupType(setDto.getSetupType());

        return super.save(statisticsSet, result);
    }

    /**
     * @description: 根据id获取区间设置
     * @param request
     * @param id
     * @throws GlobalException
     */
    @RequestMapping(value="/get",method=RequestMethod.GET)
    @SerializeField(clazz = StatisticsSet.class, includes = { "id", "setupType", "intervalMin", "intervalMax",
            "alias", "sortNum"})
    public ResponseInfo get(HttpServletRequest request,Integer id) throws GlobalException{
        return super.get(id);
    }

    /**
     * @description: 更新
     * @param request
     * @param setDto
     * @param result
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(HttpServletRequest request, @RequestBody @Valid StatisticsSetDto setDto, BindingResult result) throws GlobalException {
        validateBindingResult(result);
        String interval = setDto.getInterval();
        // Validation only: the parsed map is dropped, and updateSet receives the DTO with its raw
        // interval string.
        this.checkStandard(interval);

        setService.updateSet(setDto);

        return new ResponseInfo();
    }

    /**
     * @description: 区间设置根据多个id删除
     * @param dels
     * @return
     * @throws GlobalException
     */
	@RequestMapping(value="/delete",method=RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
		return super.deleteBeatch(dels.getIds());	
	}

	/**
	 * Splits the interval at its first slash into a required lower bound and an optional upper
	 * bound, and returns them keyed intervalMin and intervalMax. "1/5" gives both 1 and 5, and
	 * "4/" gives only 4. "5/1", "/5" and "5" throw GlobalException with INTERVAL_FORMAT_ERROR.
	 * Parts that are not integers fail in Integer.parseInt with NumberFormatException instead; for
	 * example "1/5/7" has the upper part "5/7".
	 */
	public Map<String, Integer> checkStandard(String interval) throws GlobalException {
	    // 验证标准 1/5 表示 大于等于1 且小于等于5
        // interval不包含斜杠抛出异常
        if (!interval.contains("/")){
            throw new GlobalException(new WeChatExceptionInfo(OtherErrorCodeEnum.INTERVAL_FORMAT_ERROR.getCode(),
                    OtherErrorCodeEnum.INTERVAL_FORMAT_ERROR.getDefaultMessage()));
        }
	    String intervalMin = interval.substring(0, interval.indexOf("/"));
        String intervalMax = interval.substring(interval.indexOf("/") + 1, interval.length());
        // 小于不空
        if (StringUtils.isBlank(intervalMin)){
            throw new GlobalException(new WeChatExceptionInfo(OtherErrorCodeEnum.INTERVAL_FORMAT_ERROR.getCode(),
                    OtherErrorCodeEnum.INTERVAL_FORMAT_ERROR.getDefaultMessage()));
        }
        // 大于不为空的话，大于值·大于等于小于值
        if (StringUtils.isNotBlank(intervalMax) && Integer.parseInt(intervalMin) > Integer.parseInt(intervalMax)) {
            // Reached only when the lower bound exceeds the upper, so equal bounds such as "3/3"
            // pass as a single-value interval.
            throw new GlobalException(new WeChatExceptionInfo(OtherErrorCodeEnum.INTERVAL_FORMAT_ERROR.getCode(),
                    OtherErrorCodeEnum.INTERVAL_FORMAT_ERROR.getDefaultMessage()));
        }

        Map<String, Integer> map = new HashMap<>();
        map.put("intervalMin", Integer.parseInt(intervalMin));
        // Blank upper text leaves the key absent, so callers test for null rather than for a
        // sentinel value.
        if (StringUtils.isNotBlank(intervalMax)) {
            map.put("intervalMax", Integer.parseInt(intervalMax));
        }
        return map;
    }
}
