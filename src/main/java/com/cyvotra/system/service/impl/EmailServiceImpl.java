/*
 * Spring bean that gives EmailService all its behaviour through the inherited BaseServiceImpl for
 * Email.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.Email;
import com.cyvotra.system.service.EmailService;

import org.springframework.stereotype.Service;

@Service
public class EmailServiceImpl extends BaseServiceImpl<Email, Integer> implements EmailService {
}
