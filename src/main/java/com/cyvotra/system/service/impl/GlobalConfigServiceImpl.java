/*
 * Serves the GlobalConfig row with id 1 to callers of both GlobalConfigService and
 * ISysConfigService. Every read goes through get(). Both write paths load that row, change its
 * attribute map in place and save it inside a transaction. folderList reads the web application's
 * file system through the ServletContext, and getPromoteConfig picks four discount values out of
 * the attributes.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.ISysConfigService;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.GlobalConfig;
import com.cyvotra.system.domain.GlobalConfigAttr;
import com.cyvotra.system.service.GlobalConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GlobalConfigServiceImpl extends BaseServiceImpl<GlobalConfig, Integer>
		implements GlobalConfigService, ISysConfigService {

	/**
	 * Primary key of the row that get() reads.
	 */
	private static final Integer CONFIG_ID = 1;

	@Autowired
	private ServletContext servletContext;

	@Override
	public GlobalConfig get() {
		return findById(CONFIG_ID);
	}

	@Override
	public List<String> folderList(String relativePath) {
		List<String> names = new ArrayList<>();
		// getRealPath can return null when the path cannot be mapped to a directory; that case and
		// a non-directory path (listFiles gives null) both yield an empty list.
		String path = servletContext.getRealPath(relativePath);
		File[] dirs = path == null ? null : new File(path).listFiles(File::isDirectory);
		if (dirs != null) {
			// Names sort in natural String order, so "img10" comes before "img2".
			Arrays.stream(dirs).map(File::getName).sorted().forEach(names::add);
		}
		return names;
	}

	@Override
	@Transactional
	public void updateConfigAttr(GlobalConfigAttr configAttr) {
		GlobalConfig config = get();
		// putAll merges: stored keys that configAttr lacks keep their values and shared keys are
		// overwritten, e.g. stored {a=1, b=2} plus {b=3} gives {a=1, b=3}.
		config.getConfigAttr().getAttr().putAll(configAttr.getAttr());
		update(config);
	}

	@Override
	@Transactional
	public void change(String key, String value) {
		GlobalConfig config = get();
		config.getConfigAttr().getAttr().put(key, value);
		update(config);
	}

	@Override
	public Map<String, Object> getPromoteConfig() {
		// LinkedHashMap keeps insertion order, so clients receive the 3, 6, 12 and 24 month
		// discounts in that order.
		GlobalConfigAttr attr = get().getConfigAttr();
		Map<String, Object> config = new LinkedHashMap<>();
		config.put("serviceDiscountMonth3", attr.getServiceDiscountMonth3());
		config.put("serviceDiscountMonth6", attr.getServiceDiscountMonth6());
		config.put("serviceDiscountMonth12", attr.getServiceDiscountMonth12());
		config.put("serviceDiscountMonth24", attr.getServiceDiscountMonth24());
		return config;
	}
}
