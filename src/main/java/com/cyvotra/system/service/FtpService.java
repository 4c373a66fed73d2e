/*
 * Declares no members beyond the BaseService operations for Ftp, keyed by Integer.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.Ftp;

public interface FtpService extends BaseService<Ftp, Integer> {
}
