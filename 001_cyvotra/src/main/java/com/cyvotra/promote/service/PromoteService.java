package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.promote.domain.Promote;

public interface PromoteService extends BaseService<Promote, Integer> {
}
