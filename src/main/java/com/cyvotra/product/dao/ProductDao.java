/*
 * Holds persistence for products. The finder returns the first undeleted product with this item
 * number in one store, or null.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.Product;

public interface ProductDao extends BaseDao<Product, Integer> {

	Product findFirstByItemNumberAndStoreIdAndHasDeletedFalse(String itemNumber, Integer storeId);
}
