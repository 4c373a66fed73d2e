/*
 * Keeps the product search index in step with product changes. resetIndex rebuilds a slice chosen
 * by category and store, createIndexBatch and updateDocument write documents, and deleteIndex
 * removes them by product id.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.dto.ProductLucene;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * 在售商品的本地 Lucene 索引
 */
public interface ProductLuceneService {

	/** 重建分类与店铺（空为不限）下的索引：先删去，再写入其中的在售商品 */
	void resetIndex(Integer ctgId, Integer storeId) throws GlobalException;

	/** 写入（或替换）商品的索引文档 */
	void createIndexBatch(List<Product> products) throws GlobalException;

	void updateDocument(Integer id, ProductLucene lucene) throws IOException;

	void deleteIndex(Collection<Integer> ids) throws GlobalException;
}
