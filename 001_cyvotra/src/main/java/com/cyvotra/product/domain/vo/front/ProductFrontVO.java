package com.cyvotra.product.domain.vo.front;

import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductSkuAttr;
import com.cyvotra.system.domain.SysConsumerService;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品卡片：商品、保障服务与所选规格
 */
@Getter
@Setter
public class ProductFrontVO {

	private Product product;

	private List<SysConsumerService> proConsumerServices;

	private List<ProductSkuAttr> proSkuAttrList;
}
