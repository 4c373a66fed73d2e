/*
 * Covers the product lifecycle: lookup by item number within a store, and loading everything the
 * edit page needs. Products and all their parts are saved or updated from one ProductDTO. Status
 * changes are driven by an operation enum, and deletion also removes the products from the search
 * index.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.dto.ChangeStatusDTO;
import com.cyvotra.product.domain.dto.ProductDTO;
import com.cyvotra.product.domain.dto.ProductLucene;
import com.cyvotra.product.domain.vo.back.ProductBackVO;

import java.io.IOException;

public interface ProductService extends BaseService<Product, Integer> {

	/** 店铺内该货号的商品 */
	Product findByItemNumber(String itemNumber, Integer storeId);

	/** 编辑商品所需的全部信息 */
	ProductBackVO getInfoBack(Integer id);

	/** 新增商品及其扩展信息、详情、SKU、属性值与图片 */
	void saveDto(ProductDTO dto);

	/** 更新商品；带 id 的 SKU 更新，不带的新增，不在其中的删除；属性值与图片整体替换 */
	void updateDto(ProductDTO dto);

	/** 按操作变更状态，当前状态不允许该操作时整批拒绝 */
	void changeStatus(ChangeStatusDTO dto, Product.ProductOperateEnum operate) throws GlobalException;

	/** 删除商品及其SKU、组合，并移出索引 */
	void removes(Integer[] ids) throws GlobalException;

	/** 以给出的字段写商品的索引文档 */
	void updateLocal(Integer id, ProductLucene lucene) throws IOException;
}
