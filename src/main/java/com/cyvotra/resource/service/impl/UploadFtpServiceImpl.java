/*
 * Service bean for UploadFtp rows, which FileStorage queries on every store and delete; all of its
 * logic is inherited.
 */
package com.cyvotra.resource.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.resource.domain.UploadFtp;
import com.cyvotra.resource.service.UploadFtpService;

import org.springframework.stereotype.Service;

@Service
public class UploadFtpServiceImpl extends BaseServiceImpl<UploadFtp, Integer> implements UploadFtpService {
}
