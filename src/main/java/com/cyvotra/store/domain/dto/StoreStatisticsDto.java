/*
 * Carries a list of store statistics records that are submitted together for a batch update of
 * store scores.
 */
package com.cyvotra.store.domain.dto;

import com.cyvotra.store.domain.StoreStatistics;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 批量修改的店铺评分
 */
@Getter
@Setter
public class StoreStatisticsDto {

	private List<StoreStatistics> storeStatisticeList;
}
