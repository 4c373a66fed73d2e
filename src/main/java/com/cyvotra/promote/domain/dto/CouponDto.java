/*
 * Request body wrapping a coupon, which must be present; @Valid applies bean validation inside it.
 */
package com.cyvotra.promote.domain.dto;

import com.cyvotra.promote.domain.Coupon;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 优惠券的保存、修改，适用分类放在 coupon.ctgs（只带 id）
 */
@Getter
@Setter
public class CouponDto {

	@NotNull
	@Valid
	private Coupon coupon;
}
