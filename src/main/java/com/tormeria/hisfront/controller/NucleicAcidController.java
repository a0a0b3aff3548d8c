/*
 * Routes three POST endpoints under /nucleicAcid to NucleicAcidService: two billing calls that
 * take the same NucleicAcidReq, and a payment call. Requests arrive as a FrontRequest envelope,
 * and the service's FrontResponse is returned as is.
 */
package com.tormeria.hisfront.controller;

import com.tormeria.hisfront.service.NucleicAcidService;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.dto.NucleicAcidResDTO;
import his.pojo.vo.nucleicAcid.NucleicAcidPayReq;
import his.pojo.vo.nucleicAcid.NucleicAcidPayRes;
import his.pojo.vo.nucleicAcid.NucleicAcidReq;
import his.pojo.vo.nucleicAcid.NucleicAcidRes;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nucleicAcid")
public class NucleicAcidController {

    private final NucleicAcidService nucleicAcidService;

    public NucleicAcidController(NucleicAcidService nucleicAcidService) {
        this.nucleicAcidService = nucleicAcidService;
    }

    @PostMapping("/nucleicAcidBilling")
    public FrontResponse<NucleicAcidRes> nucleicAcidBilling(@RequestBody FrontRequest<NucleicAcidReq> param) {
        return nucleicAcidService.nucleicAcidBilling(param);
    }

    /**
     * Unlike nucleicAcidBilling, this endpoint's reply body is NucleicAcidResDTO, whose data field
     * is an untyped Object, so its JSON shape depends on what the service puts there.
     */
    @PostMapping("/nucleicAcidBillingNew")
    public FrontResponse<NucleicAcidResDTO> nucleicAcidBillingNew(@RequestBody FrontRequest<NucleicAcidReq> param) {
        return nucleicAcidService.nucleicAcidBillingNew(param);
    }

    /**
     * POST /nucleicAcid/nucleicAcidPay hands the payment request straight to the service.
     */
    @PostMapping("/nucleicAcidPay")
    public FrontResponse<NucleicAcidPayRes> nucleicAcidPay(@RequestBody FrontRequest<NucleicAcidPayReq> param) {
        return nucleicAcidService.nucleicAcidPay(param);
    }
}
