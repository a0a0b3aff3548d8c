/*
 * Maps five POST endpoints under /hospitalization onto HospitalizationService: admission lookup,
 * deposit payment, deposit history and itemised order charges. Each method deserialises the JSON
 * body into a FrontRequest with its own payload type and returns the service's FrontResponse
 * untouched. The controller holds no state beyond the injected service.
 */
package com.tormeria.hisfront.controller;

import com.tormeria.hisfront.service.HospitalizationService;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.hospitalization.DepositReq;
import his.pojo.vo.hospitalization.DepositRes;
import his.pojo.vo.hospitalization.GetIPDepositRecordsReq;
import his.pojo.vo.hospitalization.GetIPDepositRecordsRes;
import his.pojo.vo.hospitalization.GetInpAdmissionReq;
import his.pojo.vo.hospitalization.GetInpAdmissionRes;
import his.pojo.vo.hospitalization.GetOrdItemsReq;
import his.pojo.vo.hospitalization.GetOrdItemsRes;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/hospitalization")
public class HospitalizationController {

    /**
     * Injected through the constructor and final, so it never changes after startup.
     */
    private final HospitalizationService hospitalizationService;

    public HospitalizationController(HospitalizationService hospitalizationService) {
        this.hospitalizationService = hospitalizationService;
    }

    @PostMapping("/getInpAdmission")
    public FrontResponse<GetInpAdmissionRes> getInpAdmission(@RequestBody FrontRequest<GetInpAdmissionReq> param) {
        return hospitalizationService.getInpAdmission(param);
    }

    /**
     * POST /hospitalization/deposit carries the payment result in DepositReq.respmsg; the reply
     * body, DepositRes, has no fields.
     */
    @PostMapping("/deposit")
    public FrontResponse<DepositRes> deposit(@RequestBody FrontRequest<DepositReq> param) {
        return hospitalizationService.deposit(param);
    }

    @PostMapping("/getIPDepositRecords")
    public FrontResponse<GetIPDepositRecordsRes> getIPDepositRecords(@RequestBody FrontRequest<GetIPDepositRecordsReq> param) {
        return hospitalizationService.getIPDepositRecords(param);
    }

    /**
     * The Changan and ZhongLiu routes share GetOrdItemsReq and GetOrdItemsRes and differ only in
     * which service method they call.
     */
    @PostMapping("/getOrdItemsChangan")
    public FrontResponse<GetOrdItemsRes> getOrdItemsChangan(@RequestBody FrontRequest<GetOrdItemsReq> param) {
        return hospitalizationService.getOrdItemsChangan(param);
    }

    @PostMapping("/getOrdItemsZhongLiu")
    public FrontResponse<GetOrdItemsRes> getOrdItemsZhongLiu(@RequestBody FrontRequest<GetOrdItemsReq> param) {
        return hospitalizationService.getOrdItemsZhongLiu(param);
    }
}
