/*
 * Service for FTP upload settings that adds nothing beyond the BaseService operations.
 */
package com.cyvotra.resource.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.resource.domain.UploadFtp;

public interface UploadFtpService extends BaseService<UploadFtp, Integer> {
}
