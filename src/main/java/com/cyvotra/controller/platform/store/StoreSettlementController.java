/*
 * Provides platform review of store settlement records under /storesettlement. Paged listing and
 * Excel export take the same status, cycle and store-name filters. Pass and notPass load the
 * requested settlements and reject the whole request unless every one has the status
 * SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM; only then do they call service.changeStatus with the
 * matching StoreSettlementOperation. Pass also refuses if the error service counts an operation
 * after a settlement's last update. Serialization annotations trim the nested Store,
 * StoreSettlementCycle and ProductCategory objects to a few fields each.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.util.ResponseUtils;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.dto.ChangeStatusDTO;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.domain.StoreSettlementCycle;
import com.cyvotra.store.service.StoreSettlementErrorService;
import com.cyvotra.store.service.StoreSettlementService;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @describe 商家结算表
 */
@RequestMapping("/storesettlement")
@RestController
public class StoreSettlementController extends BaseController<StoreSettlement, Integer> {

    /**
     * Settlement queries, export and status transitions.
     */
    @Autowired
    private StoreSettlementService service;

    /**
     * Used only by pass, to count error-adjustment operations recorded against a settlement.
     */
    @Autowired
    private StoreSettlementErrorService settlementErrorService;

    /**
     * The whitelist applies per class, so the nested store, its productCategory and
     * settlementCycle are rendered with only the fields listed for their own classes.
     */
    @MoreSerializeField({
            @SerializeField(clazz = StoreSettlement.class, includes = {
                    "id", "orders", "status", "storeId", "amount",
                    "refundOrders",
                    "businessNumber",
                    "refundScoreNum",
                    "refundAmount",
                    "turnoverAmount",
                    "settlementCycleId",
                    "integralDeductionNum",
                    "redenvelopeOffset",
                    "redenvelopeOffsetNum",
                    "refundRedenvelopeNum",
                    "errorAdjustmentScore",
                    "refundScoreAmount",
                    "platformCouponOffset",
                    "platformRefundCoupon",
                    "errorAdjustmentAmount",
                    "refundRedenvelopeAmount",
                    "integralDeductionAmount",
                    "errorAdjustmentRedenvelope",
                    "errorAdjustmentPlatformCoupon",
                    "store",
                    "settlementCycle",
                    "hasError",
                    "createTime",
                    "errorAdjustmentTotalAmount"
            }),
            @SerializeField(clazz = Store.class, includes = {
                    "id", "storeName", "productCategory"
            }),
            @SerializeField(clazz = StoreSettlementCycle.class, includes = {
                    "id", "begintime", "endtime"
            }),
            @SerializeField(clazz = ProductCategory.class, includes = {
                    "id", "cateName", "nameAlias"
            })
    })
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    public ResponseInfo page(HttpServletRequest request, @RequestParam Short[] statuses, Integer cycleId, String storeName, @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        // statuses is required and becomes a list filter. When the client sends no sort, rows come
        // newest first by createTime.
        return new ResponseInfo(service.getPage(Arrays.asList(statuses), cycleId, null, storeName, pageable));
    }


    @PostMapping("/pass")
    public ResponseInfo pass(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result) throws GlobalException {
        // Binding errors are handled by the base class before any settlement is loaded.
        super.validateBindingResult(result);
        //如果当前结算单的状态 不是  待平台确认
        List<StoreSettlement> settlements = service.findAllById(Arrays.asList(bean.getIds()));
        // Checks run before any change, so one bad settlement stops them all. For example, ids
        // [1,2] with 2 in another status returns the error, and 1 is not passed either.
        for (StoreSettlement it : settlements) {
            if (!Objects.equals(it.getStatus(), StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM)) {
                return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(), StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
            }
            //结算单最近一次更新后已有错账操作记录
            Long countRecentOperation = settlementErrorService.countRecentOperation(it.getId(), it.getUpdateTime());
            // A nonzero count means error adjustments were made after the settlement was last
            // saved, so approving it now is refused.
            if (countRecentOperation > 0) {
                return new ResponseInfo(StoreErrorCodeEnum.STORE_SETTLTMEMTS_ERROR_ALREADY_OPERATED.getCode(), StoreErrorCodeEnum.STORE_SETTLTMEMTS_ERROR_ALREADY_OPERATED.getDefaultMessage());
            }
        }
        // The whole DTO, including its ids, goes to the service, which performs the
        // platform-approval transition.
        service.changeStatus(bean, StoreSettlement.StoreSettlementOperation.platformexaminepass);
        return new ResponseInfo();
    }

    @PostMapping("/notPass")
    public ResponseInfo notPass(@RequestBody @Valid ChangeStatusDTO bean, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);
        //如果当前结算单的状态 不是  待平台确认
        Integer[] ids = bean.getIds();
        List<StoreSettlement> settlements = service.findAllById(Arrays.asList(ids));
        // Collects every settlement in the wrong status, but any single one is enough to reject
        // the request. Unlike pass, there is no recent-error-operation check, so rejection is
        // still allowed after adjustments.
        List<StoreSettlement> wrongStatus = settlements.stream().filter(i -> !Objects.equals(i.getStatus(), StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM)).collect(Collectors.toList());
        if (wrongStatus.size() > 0) {
            return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(), StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
        }
        // Moves the settlements along the platform-rejection operation.
        service.changeStatus(bean, StoreSettlement.StoreSettlementOperation.platformexaminenotpass);
        return new ResponseInfo();
    }

    @GetMapping("/export")
    public void exportExcel(HttpServletRequest request, HttpServletResponse response, @RequestParam Short[] statuses, Integer cycleId, String storeName) throws GlobalException, IOException {
        // Uses the same filters as /page but no Pageable, so the workbook covers all matching
        // settlements rather than one page.
        Workbook workbook = service.export(Arrays.asList(statuses), cycleId, null, storeName);
        // Streams the workbook into the HTTP response under the given export file name, which is
        // why the method returns void.
        ResponseUtils.exportExcel(request, response, "商家结算信息导出数据", workbook);
    }

    /**
     * Lightweight lookup that exposes only the settlement's business number and its store's name.
     */
    @MoreSerializeField({
            @SerializeField(clazz = StoreSettlement.class, includes = {
                    "businessNumber",
                    "store"
            }),
            @SerializeField(clazz = Store.class, includes = {
                    "storeName",
            })
    })
    @GetMapping("/simpleInfo")
    public ResponseInfo simpleInfo(@RequestParam Integer settlementId) throws GlobalException {
        return new ResponseInfo(service.findById(settlementId));
    }

}
