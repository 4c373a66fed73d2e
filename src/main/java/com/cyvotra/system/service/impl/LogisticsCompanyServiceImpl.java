/*
 * Lists logistics companies by enabled flag through a dedicated DAO, and switches one company's
 * flag by changing the managed entity inside a transaction.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.dao.LogisticsCompanyDao;
import com.cyvotra.system.domain.LogisticsCompany;
import com.cyvotra.system.service.LogisticsCompanyService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LogisticsCompanyServiceImpl extends BaseServiceImpl<LogisticsCompany, Integer>
		implements LogisticsCompanyService {

	/**
	 * Typed DAO for the derived finder, used alongside the inherited generic dao.
	 */
	@Autowired
	private LogisticsCompanyDao logisticsCompanyDao;

	@Override
	public List<LogisticsCompany> findByIsEnable(Boolean isEnable) {
		return logisticsCompanyDao.findByIsEnable(isEnable);
	}

	@Override
	@Transactional
	public void enable(Integer id) {
		// Relies on dirty checking at commit instead of a save call; an unknown id throws
		// EntityNotFoundException when the reference is touched.
		dao.getOne(id).setIsEnable(true);
	}

	@Override
	@Transactional
	public void disable(Integer id) {
		dao.getOne(id).setIsEnable(false);
	}
}
