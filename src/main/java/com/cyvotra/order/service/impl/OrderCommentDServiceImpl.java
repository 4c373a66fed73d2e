/*
 * Spring service for OrderCommentD entities with Integer ids; all of its behaviour comes from the
 * generic BaseServiceImpl.
 */
package com.cyvotra.order.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.order.domain.OrderCommentD;
import com.cyvotra.order.service.OrderCommentDService;

import org.springframework.stereotype.Service;

@Service
public class OrderCommentDServiceImpl extends BaseServiceImpl<OrderCommentD, Integer> implements OrderCommentDService {
}
