/*
 * Maps a store: name, status, level, owner member, contacts, audit and fee state, and links to its
 * entry details and settlement accounts. Most links come in pairs, an Integer id column that is
 * written and a read-only association on the same column that is only loaded. The entry details
 * cascade with the store, so saving or deleting the store does the same to them. The opening
 * password is transient and skipped by fastjson, so it lives only in memory and is never stored or
 * sent out.
 */
package com.cyvotra.store.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.member.domain.Member;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.Where;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺
 */
@Entity
@Getter
@Setter
public class Store extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 店铺状态：开启 */
	public static final Integer STORE_STATUS_ON = 1;
	/** 店铺状态：关闭 */
	public static final Integer STORE_STATUS_OFF = 0;
	/** 审核结果：通过 */
	public static final Integer STORE_AUDIT_PASS = 1;
	/** 入驻费用：已支付 */
	public static final Integer PAY_STATUS_YES = 1;

	private String storeName;

	/**
	 * Holds STORE_STATUS_ON (1) or STORE_STATUS_OFF (0).
	 */
	private Integer status;

	/** 店铺等级 */
	@Column(name = "level_id")
	private Integer levelId;

	/**
	 * Read-only view of level_id: a level set here is not written, so change levelId instead.
	 */
	@ManyToOne
	@JoinColumn(name = "level_id", insertable = false, updatable = false)
	private StoreLevel storeLevel;

	/** 店主账号的用户名 */
	private String storeUsername;

	/** 开店时店主账号的密码，只用于建账号，不保存 */
	@Transient
	@JSONField(serialize = false)
	private String password;

	private Integer storeType;

	/** 主营类目 */
	@Column(name = "sale_cate_id")
	private Integer saleCateId;

	/**
	 * Read-only like storeLevel; change saleCateId, logoId, headImgId or memberId to move these
	 * links.
	 */
	@ManyToOne
	@JoinColumn(name = "sale_cate_id", insertable = false, updatable = false)
	private ProductCategory productCategory;

	@Column(name = "logo_id")
	private Integer logoId;

	@ManyToOne
	@JoinColumn(name = "logo_id", insertable = false, updatable = false)
	private ResourcesSpaceData storeLogoResource;

	@Column(name = "head_img_id")
	private Integer headImgId;

	@ManyToOne
	@JoinColumn(name = "head_img_id", insertable = false, updatable = false)
	private ResourcesSpaceData storeHeadImgResource;

	/** 开店的会员 */
	@Column(name = "member_id")
	private Integer memberId;

	@ManyToOne
	@JoinColumn(name = "member_id", insertable = false, updatable = false)
	private Member member;

	private String memberUsername;

	private String contactName;

	private String contactMail;

	private String contactMobile;

	/** 商品发布是否需要审核 */
	private Boolean isProductAuditEnable;

	/** 是否可用微信公众号 */
	private Boolean isWechatEnable;

	private String auditOpinion;

	/**
	 * Holds STORE_AUDIT_PASS (1) when the audit has passed.
	 */
	private Integer auditResults;

	/**
	 * Holds PAY_STATUS_YES (1) once the entry fee is paid.
	 */
	private Integer freePayStatus;

	private Integer freePayType;

	/** 是否自营 */
	private Boolean selfShop;

	private Boolean enabled;

	/** 扩展说明 */
	private String storeExt;

	/** 店铺二级域名 */
	private String domainName;

	/** 入驻资料 */
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "store_info_id")
	private StoreInfo storeInfo;

	@OneToMany(mappedBy = "store")
	@Where(clause = "has_deleted IS NULL OR has_deleted = false")
	private List<StoreSettlementAccount> storeSettlementAccountList;
}
