/*
 * Exposes the platform's global configuration under /config/global. Reads go through the inherited
 * generic get, and the serialize-field whitelists trim the JSON for each class. The attribute
 * lookup, saving and folder listing call GlobalConfigService directly. Save checks the bound body
 * before handing it to the service, and the folder listing sends the service a server-relative
 * path that has a fixed default.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.article.domain.Article;
import com.cyvotra.article.domain.ArticleCategory;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.system.domain.Area;
import com.cyvotra.system.domain.GlobalConfig;
import com.cyvotra.system.service.GlobalConfigService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/config/global")
public class GlobalConfigController extends BaseController<GlobalConfig, Integer> {

    /**
     * Handles the calls the generic base controller does not cover: the attribute lookup, save and
     * folder listing.
     */
    @Autowired
    private GlobalConfigService service;

    /**
     * Each SerializeField lists the only properties of that class written to the response. The
     * config comes back with its id fields and the linked FTP, OSS, area, article and image
     * resource objects, but each nested object keeps just its listed fields; an Area, for example,
     * shows only its id, code, name and dict code.
     */
    @Override
    @MoreSerializeField(value = {
            @SerializeField(clazz = GlobalConfig.class,
                    includes = {"id", "uploadFtpId", "uploadOssId", "displayAreaId", "regisAgreementArtId",
                            "enterAgreementArtId", "mallImgId", "operIdentityImgId", "loginPlatformImgId",
                            "platformImgId", "loginStoreImgId", "storeImgId", "wechatPublicNumberImgId",
                            "wechatSmallImgId", "attrs", "uploadFtp", "uploadOss", "displayArea",
                            "regisAgreementArt", "enterAgreementArt", "mallImgResource",
                            "operIdentityImgResource", "loginPlatformImgResource", "platformImgResource",
                            "loginStoreImgResource", "storeImgResource", "wechatPublicNumberImgResource",
                            "wechatSmallImgResource", "configAttr"}),
            @SerializeField(clazz = ArticleCategory.class, includes = {"id", "name",}),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "url",}),
            @SerializeField(clazz = Area.class,
                    includes = {"id", "areaCode", "areaName", "areaDictCode",}),
            @SerializeField(clazz = Article.class,
                    includes = {"id", "title", "show", "keywords",})})
    // 未传 id 时默认取 1
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    public ResponseInfo get(@RequestParam(defaultValue = "1") Integer id) throws GlobalException {
        return super.get(id);
    }

    /**
     * 配置参数属性字段
     *
     * @return
     */
    @RequestMapping(value = "/getConfigAttr", method = RequestMethod.GET)
    public ResponseInfo getConfigAttr() throws GlobalException {
        // Calls the service's no-argument get rather than one keyed by id, then returns only its
        // config attribute field. No serialize filter is declared for this response.
        return new ResponseInfo(this.service.get().getConfigAttr());
    }

    /**
     * 保存
     *
     * @param globalConfig
     * @param result
     * @return
     * @throws GlobalException
     */
    @Override
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public ResponseInfo save(@RequestBody @Valid GlobalConfig globalConfig, BindingResult result)
            throws GlobalException {
        // Validation errors are raised here, before the service is reached, so an invalid body is
        // never saved.
        super.validateBindingResult(result);
        this.service.save(globalConfig);
        // The response carries the id read back from the same object after the service save. A new
        // record's id is present only if that save sets it on the object.
        return new ResponseInfo(globalConfig.getId());
    }

    /**
     * 获取服务器相对路径下的文件夹
     *
     * @param relativePath
     * @return
     * @throws GlobalException
     */

    @GetMapping("folderList")
    public ResponseInfo folderList(@RequestParam(required = false, defaultValue = "/WEB-INF/t/gou") String relativePath)
            throws GlobalException {
        // Spring uses the default path when relativePath is missing or empty. The service builds
        // the folder list from whichever path arrives.
        return new ResponseInfo(this.service.folderList(relativePath));
    }
}
