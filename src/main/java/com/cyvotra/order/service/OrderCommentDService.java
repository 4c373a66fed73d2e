/*
 * Service contract for OrderCommentD with Integer ids, adding nothing to BaseService.
 */
package com.cyvotra.order.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.order.domain.OrderCommentD;

public interface OrderCommentDService extends BaseService<OrderCommentD, Integer> {
}
