/*
 * Repository for products submitted in a sign-up, listing every product row of one sign-up id.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.PromoteSignProduct;

import java.util.List;

public interface PromoteSignProductDao extends BaseDao<PromoteSignProduct, Integer> {

	List<PromoteSignProduct> findBySignId(Integer signId);
}
