/*
 * Carries a freight template together with its region rates as one object.
 */
package com.cyvotra.store.domain.dto;

import com.cyvotra.store.domain.StoreExpressTpl;
import com.cyvotra.store.domain.StoreExpressTplDetail;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 运费模板及其区域运费
 */
@Getter
@Setter
public class StoreExpressTplDTO {

	/**
	 * Required; the detail list beside it may be null.
	 */
	@NotNull
	private StoreExpressTpl tpl;

	private List<StoreExpressTplDetail> tplDetails;
}
