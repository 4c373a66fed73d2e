/*
 * A mutable Paginable. Defaults are offset 0, limit 0 (meaning no limit, per Paginable) and an
 * unsorted Sort.
 */
package com.cyvotra.common.page;

import org.springframework.data.domain.Sort;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaginableRequest implements Paginable {

	private int firstResult;

	private int maxResults;

	private Sort sort = Sort.unsorted();

	public PaginableRequest() {
	}

}
