/*
 * Wraps a list of consultation edits for one batch request. Its accessors are hand-written as
 * getpList and setpList.
 */
package com.cyvotra.product.domain.dto;

import java.util.List;

/**
 * 批量修改咨询内容，JSON 键为 pList
 */
public class ProductConsultationDtoList {

	private List<ProductConsultationDto> pList;

	public List<ProductConsultationDto> getpList() {
		return pList;
	}

	public void setpList(List<ProductConsultationDto> pList) {
		this.pList = pList;
	}
}
