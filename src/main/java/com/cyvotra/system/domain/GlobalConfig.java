/*
 * Site-wide settings entity, holding free-form key/value pairs in attrs plus links to an FTP
 * server, an area, two agreement articles and several images. Each link is mapped twice to one
 * column: a writable Integer id field and a read-only @ManyToOne. Callers change a link by setting
 * the id, and they read the loaded target through the relation. getConfigAttr wraps attrs in a
 * GlobalConfigAttr so values can be read and written with types.
 */
package com.cyvotra.system.domain;

import com.cyvotra.article.domain.Article;
import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;

import lombok.Getter;
import lombok.Setter;

/**
 * 站点全局设置（id 为 1 的一行），attrs 为键值属性
 */
@Entity
@Getter
@Setter
public class GlobalConfig extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Eager fetching loads attrs together with the entity, so getConfigAttr can read it after the
	 * loading session has ended. Each map entry is stored as one row with attr_key and attr_value
	 * columns.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@MapKeyColumn(name = "attr_key")
	@Column(name = "attr_value")
	private Map<String, String> attrs;

	/** 上传用的 FTP */
	@Column(name = "upload_ftp_id")
	private Integer uploadFtpId;

	/**
	 * With insertable and updatable set to false, uploadFtpId is the only field written to
	 * upload_ftp_id. Assigning uploadFtp alone is not persisted. The same rule holds for every id
	 * and relation pair below.
	 */
	@ManyToOne
	@JoinColumn(name = "upload_ftp_id", insertable = false, updatable = false)
	private Ftp uploadFtp;

	/** 上传用的 OSS */
	private Integer uploadOssId;

	/** 显示的地区 */
	@Column(name = "display_area_id")
	private Integer displayAreaId;

	@ManyToOne
	@JoinColumn(name = "display_area_id", insertable = false, updatable = false)
	private Area displayArea;

	/** 会员注册协议 */
	@Column(name = "regis_agreement_art_id")
	private Integer regisAgreementArtId;

	@ManyToOne
	@JoinColumn(name = "regis_agreement_art_id", insertable = false, updatable = false)
	private Article regisAgreementArt;

	/** 商家入驻协议 */
	@Column(name = "enter_agreement_art_id")
	private Integer enterAgreementArtId;

	@ManyToOne
	@JoinColumn(name = "enter_agreement_art_id", insertable = false, updatable = false)
	private Article enterAgreementArt;

	/** 商城图片 */
	@Column(name = "mall_img_id")
	private Integer mallImgId;

	@ManyToOne
	@JoinColumn(name = "mall_img_id", insertable = false, updatable = false)
	private ResourcesSpaceData mallImgResource;

	/** 运营身份图片 */
	@Column(name = "oper_identity_img_id")
	private Integer operIdentityImgId;

	@ManyToOne
	@JoinColumn(name = "oper_identity_img_id", insertable = false, updatable = false)
	private ResourcesSpaceData operIdentityImgResource;

	/** 平台登录页图片 */
	@Column(name = "login_platform_img_id")
	private Integer loginPlatformImgId;

	@ManyToOne
	@JoinColumn(name = "login_platform_img_id", insertable = false, updatable = false)
	private ResourcesSpaceData loginPlatformImgResource;

	/** 平台后台图片 */
	@Column(name = "platform_img_id")
	private Integer platformImgId;

	@ManyToOne
	@JoinColumn(name = "platform_img_id", insertable = false, updatable = false)
	private ResourcesSpaceData platformImgResource;

	/** 商家登录页图片 */
	@Column(name = "login_store_img_id")
	private Integer loginStoreImgId;

	@ManyToOne
	@JoinColumn(name = "login_store_img_id", insertable = false, updatable = false)
	private ResourcesSpaceData loginStoreImgResource;

	/** 商家后台图片 */
	@Column(name = "store_img_id")
	private Integer storeImgId;

	@ManyToOne
	@JoinColumn(name = "store_img_id", insertable = false, updatable = false)
	private ResourcesSpaceData storeImgResource;

	/** 公众号二维码 */
	@Column(name = "wechat_public_number_img_id")
	private Integer wechatPublicNumberImgId;

	@ManyToOne
	@JoinColumn(name = "wechat_public_number_img_id", insertable = false, updatable = false)
	private ResourcesSpaceData wechatPublicNumberImgResource;

	/** 小程序二维码 */
	@Column(name = "wechat_small_img_id")
	private Integer wechatSmallImgId;

	@ManyToOne
	@JoinColumn(name = "wechat_small_img_id", insertable = false, updatable = false)
	private ResourcesSpaceData wechatSmallImgResource;

	/** attrs 的取值视图，改动写回 attrs */
	public GlobalConfigAttr getConfigAttr() {
		// Creating the map on first use means the view always has a map to write into. The view
		// wraps this same map, so its setters change what is saved with the entity.
		if (attrs == null) {
			attrs = new HashMap<>();
		}
		return new GlobalConfigAttr(attrs);
	}
}
