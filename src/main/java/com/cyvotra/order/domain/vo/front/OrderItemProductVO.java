/*
 * Flat storefront view of an ordered product. It combines stored fields such as name, price,
 * freight and SKU description with the product text, SysConsumerService list, resources and the
 * order's delivery details, and carries no logic.
 */
package com.cyvotra.order.domain.vo.front;

import com.cyvotra.order.domain.OrderExt;
import com.cyvotra.product.domain.ProductResource;
import com.cyvotra.product.domain.ProductTxt;
import com.cyvotra.system.domain.SysConsumerService;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单商品详情
 */
@Getter
@Setter
public class OrderItemProductVO {

	private Integer id;

	private Integer proId;

	private String proName;

	private Integer proTotalCount;

	private String proSkuNumber;

	private String briefIntroduction;

	private BigDecimal marketPrice;

	private BigDecimal freight;

	private String comefrom;

	private String skuAttr;

	private Boolean hasInvoice;

	private ProductTxt productTxt;

	private List<SysConsumerService> consumerServices;

	private List<ProductResource> proResources;

	private OrderExt orderExt;
}
