/*
 * Data access for Link rows with Integer ids; it declares nothing beyond what BaseDao provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.Link;

public interface LinkDao extends BaseDao<Link, Integer> {
}
