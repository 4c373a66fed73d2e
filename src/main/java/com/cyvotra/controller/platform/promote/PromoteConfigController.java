/*
 * Serves platform promotion fee settings under /promoteConfig. PromoteConfig rows are listed and
 * batch-updated through the inherited base service, and each incoming PromoteConfigData is turned
 * into a domain object first. A separate pair of endpoints writes and reads the discount settings
 * held by GlobalConfigService. The write insists on four duration keys before saving, and the read
 * returns the service's promote config map unchanged.
 */
package com.cyvotra.controller.platform.promote;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.promote.domain.PromoteConfig;
import com.cyvotra.promote.domain.dto.PromoteConfigData;
import com.cyvotra.promote.domain.dto.PromoteConfigDto;
import com.cyvotra.system.domain.GlobalConfigAttr;
import com.cyvotra.system.service.GlobalConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/promoteConfig")
public class PromoteConfigController extends BaseController<PromoteConfig, Integer> {

    /**
     * Holds the discount settings written by discountConfig and read by getConfig; the
     * PromoteConfig rows themselves go through super.service.
     */
    @Autowired
    private GlobalConfigService globalConfigService;


    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public ResponseInfo list(HttpServletRequest req, Paginable paginable) throws GlobalException {
        // Filters come from the base controller's common request params, and the true flag is
        // passed unchanged to the base service.
        List<PromoteConfig> list = super.service.getList(super.getCommonParams(req), paginable, true);
        return new ResponseInfo(list);
    }


    /**
     * 自定义服务费用设置
     *
     * @param promoteConfigDtos configs
     * @param result result
     * @return return
     * @throws GlobalException global
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo batchUpdate(@Valid @RequestBody PromoteConfigDto promoteConfigDtos, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);

        // Each entry is converted with createPromoteConfig, and the whole list is sent in a single
        // batchUpdate call rather than one call per item.
        List<PromoteConfig> configDomains = new ArrayList<>();
        for (PromoteConfigData d : promoteConfigDtos.getDatas()) {
            configDomains.add(d.createPromoteConfig());
        }
        super.service.batchUpdate(configDomains);
        return new ResponseInfo();
    }


    @RequestMapping(value = "/discountConfig", method = RequestMethod.POST)
    public ResponseInfo discountConfig(@RequestBody GlobalConfigAttr configAttr) throws GlobalException {

        Map<String, String> attr = configAttr.getAttr();
        // Each of the 3, 6, 12 and 24 month keys must be non-blank, and the first missing one
        // returns an INCOMPLETE_PARAM response instead of throwing. Example: month3, month6 and
        // month12 set but month24 " " returns that response and nothing is saved.
        if (StringUtils.isBlank(attr.get("serviceDiscountMonth3"))) {
            return new ResponseInfo(SystemExceptionEnum.INCOMPLETE_PARAM.getCode(), SystemExceptionEnum.INCOMPLETE_PARAM.getDefaultMessage());
        }
        if (StringUtils.isBlank(attr.get("serviceDiscountMonth6"))) {
            return new ResponseInfo(SystemExceptionEnum.INCOMPLETE_PARAM.getCode(), SystemExceptionEnum.INCOMPLETE_PARAM.getDefaultMessage());
        }
        if (StringUtils.isBlank(attr.get("serviceDiscountMonth12"))) {
            return new ResponseInfo(SystemExceptionEnum.INCOMPLETE_PARAM.getCode(), SystemExceptionEnum.INCOMPLETE_PARAM.getDefaultMessage());
        }
        if (StringUtils.isBlank(attr.get("serviceDiscountMonth24"))) {
            return new ResponseInfo(SystemExceptionEnum.INCOMPLETE_PARAM.getCode(), SystemExceptionEnum.INCOMPLETE_PARAM.getDefaultMessage());
        }
        // Reached only when all four keys are present; the whole configAttr is handed over, not
        // just the four checked keys.
        this.globalConfigService.updateConfigAttr(configAttr);
        return new ResponseInfo();
    }

    @GetMapping("/getConfig")
    public ResponseInfo getConfig() throws GlobalException {
        // The service's promote config map is wrapped as it is, with no serialization filter.
        Map<String, Object> configAttr = this.globalConfigService.getPromoteConfig();
        return new ResponseInfo(configAttr);
    }
}
