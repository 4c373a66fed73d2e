/*
 * Declares no members beyond the BaseService operations for Email, keyed by Integer.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.Email;

public interface EmailService extends BaseService<Email, Integer> {
}
