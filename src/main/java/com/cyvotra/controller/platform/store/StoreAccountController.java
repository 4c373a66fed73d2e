/*
 * Serves the platform's store account endpoints: a paged list of store accounts, manual changes to
 * a store's bond money, and paged views of account details, withdrawals (StorePresent) and
 * recharges (StoreRecharge). Listing through page uses the LIKE rules that init registers after
 * injection, while the other pages and the audit, search and delete actions hand their work to the
 * matching store services. The update endpoint changes the account's bond first, then writes a
 * StoreAccountDetail record whose id comes from the snowFlake generator that the controller holds.
 */
package com.cyvotra.controller.platform.store;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.RPCErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.SnowFlake;
import com.cyvotra.member.domain.dto.CalcuatorType;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreAccount;
import com.cyvotra.store.domain.StoreAccountDetail;
import com.cyvotra.store.domain.StorePresent;
import com.cyvotra.store.domain.StoreRecharge;
import com.cyvotra.store.service.StoreAccountDetailService;
import com.cyvotra.store.service.StorePresentService;
import com.cyvotra.store.service.StoreRechargeService;
import com.cyvotra.store.service.StoreService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 店铺账户管理
 *
 */
@RequestMapping("/storeAccount")
@RestController
public class StoreAccountController extends BaseController<StoreAccount, Integer> {

    /**
     * Writes the detail record that update creates after each bond change, and serves the
     * detailPage listing.
     */
    @Autowired
    private StoreAccountDetailService storeAccountDetailService;

    /**
     * Backs the withdrawal endpoints: stoPrePage, delete and audit.
     */
    @Autowired
    private StorePresentService storePresentService;

    @Autowired
    private StoreService storeService;

    /**
     * Backs the recharge endpoints: stoRecPage, search and deleteRec.
     */
    @Autowired
    private StoreRechargeService storeRechargeService;

    /**
     * This one generator is created with the controller and is shared by every update call; it
     * turns each nextId value into the string id of a new detail record.
     */
    private final SnowFlake snowFlake = new SnowFlake(2);

    /**
     * Runs once after injection, so both LIKE rules are registered before page handles its first
     * request.
     */
    @PostConstruct
    public void init() {
        // Each pattern names two property paths for the same LIKE search, so the store name or
        // username can be matched through the linked store.
        String[] queryParams = {"[storeName,store.storeName]_LIKE", "[storeUsername,store.storeUsername]_LIKE"};
        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField({
            // Each listed account carries its store, and the store carries its product category's
            // bondPrice, so a row shows the bond held next to the category's bond price.
            @SerializeField(clazz = StoreAccount.class, includes = {"id", "balance", "frozenMoney", "bondMoney", "store"}),
            @SerializeField(clazz = Store.class, includes = {"id", "storeName", "storeUsername", "productCategory"}),
            @SerializeField(clazz = ProductCategory.class, includes = {"id", "bondPrice"}),
    })
    public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = {"id"}, direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
        // When the request gives no sort, rows come back by account id in ascending order.
        return super.getPage(request, pageable, false);
    }

    @RequestMapping(value = "/select", method = RequestMethod.GET)
    @MoreSerializeField({
            // This endpoint returns a Store, not a StoreAccount, and only its id and storeName are
            // serialised.
            @SerializeField(clazz = Store.class, includes = {"id", "storeName"}),
    })
    public ResponseInfo select(Integer id) throws GlobalException {
        // The id is looked up as a store id through StoreService.
        return new ResponseInfo(storeService.findById(id));
    }

    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(@RequestBody @Valid StoreAccountDetail storeAccountDetail, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        // The id in the request body is looked up as a StoreAccount id. If no account matches,
        // getStore fails with a NullPointerException.
        StoreAccount account = service.findById(storeAccountDetail.getId());
        // The store is read here so its id, name and username can be copied into the detail record
        // after the account is saved.
        Store store = account.getStore();
        // The bond balance is captured before any change so the detail record can store it as
        // beforeMoney.
        BigDecimal beforeMoney = account.getBondMoney();


        //如果资金类型是加
        if (String.valueOf(CalcuatorType.ADD).equals(storeAccountDetail.getCalculatorType().toString())) {
            // Only the ADD calculator type adds money, compared through the string forms of both
            // values; any other type takes the deduction branch. For example, a bond of 100 with
            // an ADD of 30 becomes 130.
            account.setBondMoney(account.getBondMoney().add(storeAccountDetail.getMoney()));
        } else {//如果减
            BigDecimal remaining = account.getBondMoney().subtract(storeAccountDetail.getMoney());
            //扣减后小于0
            int sign = remaining.compareTo(BigDecimal.ZERO);
            // A deduction that would leave a negative bond is rejected, and the account is not
            // updated and no detail is written. For example, a bond of 100 minus 150 gives -50 and
            // is refused, while 100 minus 100 gives 0 and is allowed.
            if (sign == -1) {
                // The error comes back as a normal response rather than an exception, so nothing
                // is saved.
                return new ResponseInfo(RPCErrorCodeEnum.BANLANCE_NOTLESS_ZERO.getCode(), RPCErrorCodeEnum.BANLANCE_NOTLESS_ZERO.getDefaultMessage());
            }
            account.setBondMoney(remaining);
        }
        // The account is saved before the detail record, so the detail is only written once the
        // balance change has gone through.
        service.update(account);
        //店铺资金明细
        StoreAccountDetail detail =
                new StoreAccountDetail(String.valueOf(snowFlake.nextId()), null, store.getId(), store.getStoreName(), store.getStoreUsername(),
                        storeAccountDetail.getCapitalChangeType(), storeAccountDetail.getCalculatorType(),
                        storeAccountDetail.getMoney(), beforeMoney, storeAccountDetail.getRemark());
        // The detail stores the amount of the change and the bond before it. After adding 30 to
        // 100, it records money 30 and beforeMoney 100, and the new balance of 130 is left to be
        // worked out from these.
        storeAccountDetailService.save(detail);
        // An empty ResponseInfo means success, whether the bond was added to or deducted from.
        return new ResponseInfo();
    }

    @RequestMapping(value = "/detailPage", method = RequestMethod.GET)
    @MoreSerializeField({
            @SerializeField(clazz = StoreAccountDetail.class,
                    includes = {"id", "storeName", "userName", "capitalChangeType",
                            "calculatorType", "money", "beforeMoney", "createTime", "remark"}),
    })
    public ResponseInfo detailPage(HttpServletRequest request, @PageableDefault(sort = {"createTime"}, direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        // The service reads its filters from the request itself and returns the finished response;
        // by default the newest details come first.
        return storeAccountDetailService.getDetailsPage(pageable, request);
    }

    @RequestMapping(value = "/stoPrePage", method = RequestMethod.GET)
    @MoreSerializeField({
            @SerializeField(clazz = StorePresent.class,
                    includes = {"id", "presentCode", "accountTypeCode", "storeName",
                            "storeUsername", "money", "tradeNo", "status", "remark", "createTime", "finshTime"}),
    })
    public ResponseInfo presentPage(HttpServletRequest request, @PageableDefault(sort = {"createTime"}, direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        // Filtering is left to the service, as in detailPage, and the newest withdrawals are
        // listed first by default.
        return storePresentService.getPresentPage(pageable, request);
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
        // This removes withdrawal (StorePresent) records by id, not StoreAccount rows.
        storePresentService.delete(dels.getIds());
        return new ResponseInfo();
    }

    @RequestMapping(value = "/stoRecPage", method = RequestMethod.GET)
    @MoreSerializeField({
            @SerializeField(clazz = StoreRecharge.class,
                    includes = {"id", "businessNo", "account",
                            "money", "payTypeCode", "status", "createTime", "tradeNo", "finishTime"}),
    })
    public ResponseInfo rechargePage(HttpServletRequest request, @PageableDefault(sort = {"createTime"}, direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        // Only filters with a non-empty value are added. Status is parsed as an Integer and
        // payTypeCode is matched exactly.
        Map<String, String[]> params = new HashMap<>(16);
        String account = request.getParameter("account");
        if (StringUtils.isNotEmpty(account)) {
            // The account value is matched with LIKE, so part of an account matches.
            params.put("LIKE_account_String", new String[]{account});
        }
        String status = request.getParameter("status");
        if (StringUtils.isNotEmpty(status)) {
            params.put("EQ_status_Integer", new String[]{status});
        }
        String payTypeCode = request.getParameter("payTypeCode");
        if (StringUtils.isNotEmpty(payTypeCode)) {
            params.put("EQ_payTypeCode_String", new String[]{payTypeCode});
        }
        // The map holds only the filters that were given, so a request without any of them lists
        // every recharge record.
        return new ResponseInfo(storeRechargeService.getPage(params, pageable, true));
    }

    /**
     * 提现审核
     */
    @RequestMapping(value = "/audit", method = RequestMethod.POST)
    public ResponseInfo audit(@RequestBody JSONObject object) throws Exception {
        // The raw JSON body goes to the service unchanged, and that service builds the whole
        // response.
        return storePresentService.audit(object);
    }

    @RequestMapping(value = "/search", method = RequestMethod.GET)
    public ResponseInfo search(String businessNno) throws Exception {
        // The recharge is looked up by the businessNno request parameter, bound under that name,
        // and the service returns the response.
        return storeRechargeService.selectResult(businessNno);
    }

    /**
     * 删除店铺充值记录
     */
    @RequestMapping(value = "/deleteRec", method = RequestMethod.POST)
    public ResponseInfo deleteRec(@RequestBody @Valid DeleteDto dels) throws GlobalException {
        // Deletes recharge records by id; store accounts are not touched.
        storeRechargeService.delete(dels.getIds());
        return new ResponseInfo();
    }


}
