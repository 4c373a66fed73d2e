/*
 * Spring bean that gives FtpService all its behaviour through the inherited BaseServiceImpl for
 * Ftp.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.Ftp;
import com.cyvotra.system.service.FtpService;

import org.springframework.stereotype.Service;

@Service
public class FtpServiceImpl extends BaseServiceImpl<Ftp, Integer> implements FtpService {
}
