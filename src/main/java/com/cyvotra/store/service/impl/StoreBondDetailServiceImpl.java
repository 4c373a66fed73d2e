/*
 * Implements consumer-protection enrollment on top of StoreAccountService, which holds both the
 * spendable balance and the total bond. Each enrollment record stores the service, bond amount,
 * pay type code and a generated business number, and its status controls what may happen next.
 * supplement creates or reuses an unpaid record and marks it joined when the bond is paid from the
 * balance. Quitting moves a joined record to quit and an unpaid one straight to sent back, and
 * sendback refunds a quit record. Balance-paid bonds move from balance into bond and back; other
 * pay types go through the gateway client.
 */
package com.cyvotra.store.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.RPCErrorCodeEnum;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.SnowFlake;
import com.cyvotra.member.domain.dto.CalcuatorType;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.pay.service.PayGatewayClient;
import com.cyvotra.store.dao.StoreBondDetailDao;
import com.cyvotra.store.domain.StoreAccountDetail;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;
import com.cyvotra.store.service.StoreAccountService;
import com.cyvotra.store.service.StoreBondDetailService;
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.system.service.SysConsumerServiceService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreBondDetailServiceImpl extends BaseServiceImpl<StoreBondDetail, Integer>
		implements StoreBondDetailService {

	/** 用余额支付 */
	public static final String PAY_BY_BALANCE = "balance";

	/**
	 * A single generator shared by all requests to this bean produces the business numbers for
	 * bond payments.
	 */
	private final SnowFlake snowFlake = new SnowFlake(5);

	@Autowired
	private StoreAccountService storeAccountService;
	@Autowired
	private StoreBondDetailDao storeBondDetailDao;
	@Autowired
	private SysConsumerServiceService sysConsumerServiceService;
	@Autowired
	private PayGatewayClient payGatewayClient;

	/**
	 * Loads all of the store's enrollment records, in every status and unpaged; callers then
	 * filter by status in memory.
	 */
	private List<StoreBondDetail> details(Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeId", new String[] { storeId.toString() });
		return getList(params, null, false);
	}

	/**
	 * A service with no resource attached gets a null url, and a null detail leaves the enrollment
	 * fields empty, meaning the store has not joined.
	 */
	private static ConsumerServiceVO vo(SysConsumerService service, StoreBondDetail detail) {
		ConsumerServiceVO vo = new ConsumerServiceVO();
		vo.setId(service.getId());
		vo.setServiceName(service.getServiceName());
		vo.setIsEnable(service.getIsEnable());
		vo.setBond(service.getBond());
		vo.setDescription(service.getDescription());
		vo.setUrl(service.getResourcesSpaceData() == null ? null : service.getResourcesSpaceData().getUrl());
		if (detail != null) {
			vo.setStoreBondDetailId(detail.getId());
			vo.setStatus(detail.getStatus());
			vo.setMoney(detail.getMoney());
		}
		return vo;
	}

	@Override
	@Transactional(readOnly = true)
	public ResponseInfo bondDetails(Integer storeId) {
		JSONObject data = new JSONObject();
		data.put("bondMoney", storeAccountService.findById(storeId).getBondMoney());
		// Records of every status, including refunded ones, are listed next to the account's total
		// bond.
		data.put("details", details(storeId).stream().map(detail -> vo(detail.getSysConsumerService(), detail))
				.collect(Collectors.toList()));
		return new ResponseInfo(data);
	}

	@Override
	@Transactional
	public ResponseInfo supplement(JSONObject object) {
		Integer storeId = object.getInteger("storeId");
		SysConsumerService service = sysConsumerServiceService.findById(object.getInteger("serviceId"));
		// Only an existing service that the platform has enabled can be joined; anything else is
		// rejected as an illegal parameter.
		if (service == null || !Boolean.TRUE.equals(service.getIsEnable())) {
			return new ResponseInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		// Reuses an unpaid or joined record for this service, so a retry before payment updates
		// the same row instead of adding another.
		StoreBondDetail detail = details(storeId).stream()
				.filter(it -> Objects.equals(it.getConsumerServiceId(), service.getId())
						&& (StoreBondDetail.STATUS_UNPAID.equals(it.getStatus())
								|| StoreBondDetail.STATUS_JOINED.equals(it.getStatus())))
				.findFirst().orElseGet(StoreBondDetail::new);
		// A joined record means the store is already enrolled, so no second payment is taken.
		if (StoreBondDetail.STATUS_JOINED.equals(detail.getStatus())) {
			return new ResponseInfo(StoreErrorCodeEnum.STORE_ALREADY_OPEN_CONSUMER_SERVICE.getCode(),
					StoreErrorCodeEnum.STORE_ALREADY_OPEN_CONSUMER_SERVICE.getDefaultMessage());
		}
		detail.setStoreId(storeId);
		detail.setConsumerServiceId(service.getId());
		// The amount comes from the service's current bond, and each attempt gets a new business
		// number.
		detail.setMoney(service.getBond());
		detail.setPayTypeCode(object.getString("payTypeCode"));
		detail.setBusinessNo(String.valueOf(snowFlake.nextId()));
		detail.setStatus(StoreBondDetail.STATUS_UNPAID);
		// The record is saved as unpaid before any money moves, so its id exists for both payment
		// paths and for the response.
		save(detail);
		if (PAY_BY_BALANCE.equals(detail.getPayTypeCode())) {
			// The deduction comes first. If the balance is too low, for example 300 against a 500
			// bond, the method returns insufficient funds and the record stays unpaid.
			if (!storeAccountService.changeBalance(storeId, CalcuatorType.SUB, detail.getMoney(), false,
					StoreAccountDetail.CAPITAL_BOND, detail.getBusinessNo(), "交保证金")) {
				return new ResponseInfo(RPCErrorCodeEnum.NOT_SUFFICIENT_FUNDS.getCode(),
						RPCErrorCodeEnum.NOT_SUFFICIENT_FUNDS.getDefaultMessage());
			}
			// Only after the deduction succeeds is the same amount added to the bond total and the
			// record marked joined.
			storeAccountService.changeBond(storeId, CalcuatorType.ADD, detail.getMoney(), detail.getBusinessNo(),
					service.getServiceName());
			detail.setStatus(StoreBondDetail.STATUS_JOINED);
			return new ResponseInfo(detail.getId());
		}
		// Any other pay type starts a gateway payment and leaves the record unpaid here. The
		// gateway code and message are returned together with the record id.
		ThirdPartyResultDTO result = payGatewayClient.pay(detail.getPayTypeCode(), detail.getBusinessNo(),
				detail.getMoney(), service.getServiceName());
		return new ResponseInfo(result.getCode(), result.getMessage(), detail.getId());
	}

	@Override
	@Transactional
	public ResponseInfo quit(Integer id, Integer storeId) {
		StoreBondDetail detail = findById(id);
		// The record must exist and belong to the calling store; otherwise nothing changes.
		if (detail == null || !Objects.equals(detail.getStoreId(), storeId)) {
			return new ResponseInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		storeCancelService(id);
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public void storeCancelService(Integer id) {
		StoreBondDetail detail = findById(id);
		// A joined record becomes quit and keeps its bond until sendback refunds it. An unpaid
		// record, for which no bond was collected, becomes sent back at once. Any other status is
		// left as it is.
		if (StoreBondDetail.STATUS_JOINED.equals(detail.getStatus())) {
			detail.setStatus(StoreBondDetail.STATUS_QUIT);
		} else if (StoreBondDetail.STATUS_UNPAID.equals(detail.getStatus())) {
			detail.setStatus(StoreBondDetail.STATUS_SENDBACK);
		}
	}

	@Override
	@Transactional
	public ResponseInfo sendback(Integer id, Integer storeId) {
		StoreBondDetail detail = findById(id);
		// Only the owning store can refund, and only a quit record. A refunded record becomes sent
		// back, so a second call fails here.
		if (detail == null || !Objects.equals(detail.getStoreId(), storeId)
				|| !StoreBondDetail.STATUS_QUIT.equals(detail.getStatus())) {
			return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(),
					StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
		}
		// Online payments are refunded through the gateway first. If the gateway does not report
		// success, its error is returned and the bond and status stay unchanged.
		if (!PAY_BY_BALANCE.equals(detail.getPayTypeCode())) {
			ThirdPartyResultDTO result = payGatewayClient.refund(detail.getPayTypeCode(), detail.getBusinessNo(),
					detail.getMoney());
			if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(result.getCode())) {
				return new ResponseInfo(result.getCode(), result.getMessage());
			}
		}
		// The bond total drops by the record's amount for both pay kinds; for example, bond 1000
		// with a 500 record leaves 500.
		storeAccountService.changeBond(storeId, CalcuatorType.SUB, detail.getMoney(), detail.getBusinessNo(), "退保证金");
		// A balance-paid bond returns to the spendable balance; a gateway-paid bond was returned
		// by the refund above.
		if (PAY_BY_BALANCE.equals(detail.getPayTypeCode())) {
			storeAccountService.changeBalance(storeId, CalcuatorType.ADD, detail.getMoney(), false,
					StoreAccountDetail.CAPITAL_BOND, detail.getBusinessNo(), "退保证金");
		}
		detail.setStatus(StoreBondDetail.STATUS_SENDBACK);
		return new ResponseInfo();
	}

	@Override
	@Transactional(readOnly = true)
	public ResponseInfo detection(Integer storeId) {
		// required adds up the current bond of each joined service's definition, not the amount
		// paid on the record, so a later platform change to a bond shows up here.
		BigDecimal required = details(storeId).stream()
				.filter(detail -> StoreBondDetail.STATUS_JOINED.equals(detail.getStatus()))
				.map(detail -> detail.getSysConsumerService().getBond()).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal bondMoney = storeAccountService.findById(storeId).getBondMoney();
		JSONObject data = new JSONObject();
		data.put("bondMoney", bondMoney);
		data.put("required", required);
		// Example: a bond of 800 against 1000 required gives enough false; equal amounts count as
		// enough.
		data.put("enough", bondMoney.compareTo(required) >= 0);
		return new ResponseInfo(data);
	}

	@Override
	@Transactional(readOnly = true)
	public List<ConsumerServiceVO> storeGetList(Integer storeId) {
		// Lists joined records strictly by status, unlike the overload below, which also counts
		// records with no status.
		return details(storeId).stream().filter(detail -> StoreBondDetail.STATUS_JOINED.equals(detail.getStatus()))
				.map(detail -> vo(detail.getSysConsumerService(), detail)).collect(Collectors.toList());
	}

	/** 已加入：有加入记录且未退出（无状态的记录视为已加入） */
	private static boolean joined(StoreBondDetail detail) {
		return detail.getStatus() == null || StoreBondDetail.STATUS_JOINED.equals(detail.getStatus());
	}

	@Override
	@Transactional(readOnly = true)
	public List<ConsumerServiceVO> storeGetList(Integer storeId, boolean onlyEnabled) {
		Map<String, String[]> params = new HashMap<>();
		// An empty filter map lists every service definition; onlyEnabled limits it to services
		// the platform has enabled.
		if (onlyEnabled) {
			params.put("EQ_isEnable", new String[] { "true" });
		}
		// Joined records are picked out once, then matched to each service by service id, taking
		// the first match.
		List<StoreBondDetail> details = details(storeId).stream().filter(StoreBondDetailServiceImpl::joined)
				.collect(Collectors.toList());
		return sysConsumerServiceService.getList(params, null, false).stream().map(service -> {
			StoreBondDetail detail = details.stream().filter(d -> Objects.equals(d.getConsumerServiceId(), service.getId()))
					.findFirst().orElse(null);
			ConsumerServiceVO vo = vo(service, detail);
			// isEnable is overwritten here to mean whether the store has joined, not whether the
			// platform has enabled the service.
			vo.setIsEnable(detail != null);
			return vo;
		}).collect(Collectors.toList());
	}

	@Override
	@Transactional(readOnly = true)
	public List<ConsumerServiceVO> storeAndPlatFormGetList(Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_isEnable", new String[] { "true" });
		// All records except sent-back ones are kept, so unpaid, joined and quit enrollments each
		// appear with their status.
		List<StoreBondDetail> details = details(storeId).stream()
				.filter(detail -> !StoreBondDetail.STATUS_SENDBACK.equals(detail.getStatus())).collect(Collectors.toList());
		return sysConsumerServiceService.getList(params, null, false).stream()
				.map(service -> vo(service, details.stream().filter(d -> Objects.equals(d.getConsumerServiceId(), service.getId()))
						.findFirst().orElse(null)))
				.collect(Collectors.toList());
	}

	@Override
	@Transactional(readOnly = true)
	public ConsumerServiceVO storeGetInfo(Integer id) {
		StoreBondDetail detail = findById(id);
		// A missing id returns null.
		return detail == null ? null : vo(detail.getSysConsumerService(), detail);
	}

	@Override
	public StoreBondDetail findByConsumerService(Integer consumerServiceId, Integer storeId) {
		// Returns the first record for the service and store pair, whatever its status.
		return storeBondDetailDao.findFirstByConsumerServiceIdAndStoreId(consumerServiceId, storeId);
	}

	@Override
	@Transactional
	public ThirdPartyResultDTO toOpenService(PayDto pay, Integer storeId) {
		// The service id is read from the pay request's JSON bizContent, and a missing service is
		// rejected before any payment.
		SysConsumerService service = sysConsumerServiceService
				.findById(JSON.parseObject(pay.getBizContent()).getInteger("consumerServiceId"));
		if (service == null) {
			return new ThirdPartyResultDTO(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		// This business number is prefixed with BD, unlike the purely numeric ones that supplement
		// uses.
		String businessNo = "BD" + snowFlake.nextId();
		ThirdPartyResultDTO res = storeAccountService.pay(storeId, pay.getPayType(), businessNo, service.getBond(),
				service.getServiceName());
		// A record is written only for a successful balance payment: it is saved as joined and the
		// bond total is raised by the same amount. For online payments no record is created here
		// and the gateway result is passed back.
		if (SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())
				&& PayDto.PAY_TYPE_BALANCE.equals(pay.getPayType())) {
			StoreBondDetail detail = new StoreBondDetail();
			detail.setStoreId(storeId);
			detail.setConsumerServiceId(service.getId());
			detail.setMoney(service.getBond());
			detail.setPayTypeCode(PAY_BY_BALANCE);
			detail.setBusinessNo(businessNo);
			detail.setStatus(StoreBondDetail.STATUS_JOINED);
			save(detail);
			storeAccountService.changeBond(storeId, CalcuatorType.ADD, service.getBond(), businessNo,
					service.getServiceName());
		}
		return res;
	}
}
