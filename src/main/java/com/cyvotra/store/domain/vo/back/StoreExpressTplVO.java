/*
 * Returns one shipping-fee template's header fields together with its per-region fee rows in a
 * single view.
 */
package com.cyvotra.store.domain.vo.back;

import com.cyvotra.store.domain.StoreExpressTplDetail;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 运费模板详情
 */
@Getter
@Setter
public class StoreExpressTplVO {

	private Integer id;

	private String expressName;

	private Boolean isFree;

	private Integer tplType;

	private List<StoreExpressTplDetail> tplDetails;
}
