/*
 * Contract for the global configuration row: reading it, listing folders under a site-relative
 * path, merging attributes into it and reading the promotion discounts.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.GlobalConfig;
import com.cyvotra.system.domain.GlobalConfigAttr;

import java.util.List;
import java.util.Map;

public interface GlobalConfigService extends BaseService<GlobalConfig, Integer> {

	/** 全局设置（id 为 1 的一行） */
	GlobalConfig get();

	/** 网站根目录下相对路径中的文件夹名 */
	List<String> folderList(String relativePath);

	/** 把属性写入全局设置 */
	void updateConfigAttr(GlobalConfigAttr configAttr);

	/** 推广服务购买 3、6、12、24 个月的折扣 */
	Map<String, Object> getPromoteConfig();
}
