/*
 * Maps a product. Each foreign key appears twice: a writable Integer column field, and a read-only
 * association on the same column. So store, category, brand and store category change only through
 * their id fields. Child collections and one-to-ones are mapped by the child's product field, so
 * the children own those links. isAllowSignPromote decides whether the product may join a
 * promotion.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreProductCategory;
import com.cyvotra.system.domain.SysConsumerService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品
 */
@Entity
@Getter
@Setter
public class Product extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 状态：待售 */
	public static final Integer STATUS_WAIT_SALE = 0;
	/** 状态：待审核 */
	public static final Integer STATUS_CHECK = 1;
	/** 状态：在售 */
	public static final Integer STATUS_ON_SALE = 2;
	/** 状态：审核未通过 */
	public static final Integer STATUS_REJECT = 3;
	/** 状态：已下架 */
	public static final Integer STATUS_OFF_SHELVE = 4;
	/** 状态：回收站 */
	public static final Integer STATUS_RECYLE = 5;

	/** 商品状态操作 */
	public enum ProductOperateEnum {
		/**
		 * Names of status operations only; they carry no status value.
		 */
		OFFSHELVE, RECYLE, TOCHECK, RESTORE, UPPERSHELF, REJECT
	}

	private String name;

	private String summary;

	private String summaryColor;

	/**
	 * Mapped by ProductResource.product, so adding to this list alone stores no link.
	 */
	@OneToMany(mappedBy = "product")
	private List<ProductResource> resources;

	@OneToMany(mappedBy = "product")
	private List<ProductAttr> productAttrs;

	/** 商品编码 */
	private String itemCode;

	/** 货号 */
	private String itemNumber;

	private Integer status;

	/** 审核未通过原因 */
	private String refuseReason;

	private BigDecimal salePrice;

	private Integer inventory;

	/** 是否预售 */
	private Boolean sellGoodsSale;

	private Boolean isInvoice;

	/** 上架时间 */
	private Date shelfTime;

	private BigDecimal weight;

	private BigDecimal volume;

	/** 运费模板 */
	private Integer templeteId;

	/**
	 * Writes the store_category_id column. The association below only reads it.
	 */
	@Column(name = "store_category_id")
	private Integer storeCategoryId;

	/**
	 * Read-only view of the same column, so setting it does not change the stored category.
	 */
	@ManyToOne
	@JoinColumn(name = "store_category_id", insertable = false, updatable = false)
	private StoreProductCategory storeProductCategory;

	private Integer virtualCardTplId;

	/**
	 * Same pairing as the store category: the store is changed through storeId only.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/**
	 * The category is changed through categoryId only, since the association below is read-only.
	 */
	@Column(name = "category_id")
	private Integer categoryId;

	@ManyToOne
	@JoinColumn(name = "category_id", insertable = false, updatable = false)
	private ProductCategory category;

	/**
	 * The brand is changed through brandId only, since the association below is read-only.
	 */
	@Column(name = "brand_id")
	private Integer brandId;

	@ManyToOne
	@JoinColumn(name = "brand_id", insertable = false, updatable = false)
	private Brand brand;

	/** 封面图地址 */
	private String coverImage;

	/** 封面图资源id */
	private Integer converImageId;

	/**
	 * ProductExt holds the foreign key, so the link is set on the ext side.
	 */
	@OneToOne(mappedBy = "product")
	private ProductExt ext;

	@OneToOne(mappedBy = "product")
	private ProductTxt txt;

	@OneToMany(mappedBy = "product")
	private List<ProductSku> skus;

	@OneToMany(mappedBy = "product")
	private List<ProductCombon> combons;

	/** 在售且尚未加入该活动的商品可以报名 */
	public boolean isAllowSignPromote(Promote promote) {
		// Requires status 2 and this id absent from the promotion's products. For example, with id
		// 9 and included ids 5 and 7 the result is true, and with id 7 it is false. promote must
		// not be null.
		return Objects.equals(status, STATUS_ON_SALE) && (promote.getIncludeProducts() == null
				|| promote.getIncludeProducts().stream().noneMatch(p -> Objects.equals(p.getId(), getId())));
	}

	/** 消费者保障服务 */
	@ManyToMany
	private List<SysConsumerService> consumerServices;
}
