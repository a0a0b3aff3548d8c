/*
 * Serves outpatient payment under /outpatient through three POST endpoints. Each passes the
 * FrontRequest body straight to OutpatientPaymentService and returns its FrontResponse. The
 * controller keeps nothing between calls, so no order among getAdmission, payItem and comfirmPay
 * is enforced here.
 */
package com.tormeria.hisfront.controller;

import com.tormeria.hisfront.service.OutpatientPaymentService;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.outpatient.ComfirmPayNewReq;
import his.pojo.vo.outpatient.ComfirmPayNewRes;
import his.pojo.vo.outpatient.GetAdmissionReq;
import his.pojo.vo.outpatient.GetAdmissionRes;
import his.pojo.vo.outpatient.PayItemReq;
import his.pojo.vo.outpatient.PayItemRes;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/outpatient")
public class OutpatientPaymentController {

    /**
     * Single injected dependency, assigned once in the constructor.
     */
    private final OutpatientPaymentService outpatientPaymentService;

    public OutpatientPaymentController(OutpatientPaymentService outpatientPaymentService) {
        this.outpatientPaymentService = outpatientPaymentService;
    }

    @PostMapping("/getAdmission")
    public FrontResponse<GetAdmissionRes> getAdmission(@RequestBody FrontRequest<GetAdmissionReq> param) {
        return outpatientPaymentService.getAdmission(param);
    }

    @PostMapping("/payItem")
    public FrontResponse<PayItemRes> payItem(@RequestBody FrontRequest<PayItemReq> param) {
        return outpatientPaymentService.payItem(param);
    }

    /**
     * The path and method are spelled comfirmPay, while the payload types are ComfirmPayNewReq and
     * ComfirmPayNewRes; clients must use the path exactly as written.
     */
    @PostMapping("/comfirmPay")
    public FrontResponse<ComfirmPayNewRes> comfirmPay(@RequestBody FrontRequest<ComfirmPayNewReq> param) {
        return outpatientPaymentService.comfirmPay(param);
    }
}
