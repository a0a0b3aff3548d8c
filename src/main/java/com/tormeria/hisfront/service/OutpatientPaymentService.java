/*
 * Contract for outpatient lookup, item payment and payment confirmation.
 * OutpatientPaymentController calls it with the request envelope it received, and each result is a
 * FrontResponse whose success flag marks the outcome.
 */
package com.tormeria.hisfront.service;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.outpatient.ComfirmPayNewReq;
import his.pojo.vo.outpatient.ComfirmPayNewRes;
import his.pojo.vo.outpatient.GetAdmissionReq;
import his.pojo.vo.outpatient.GetAdmissionRes;
import his.pojo.vo.outpatient.PayItemReq;
import his.pojo.vo.outpatient.PayItemRes;

public interface OutpatientPaymentService {
    FrontResponse<GetAdmissionRes> getAdmission(FrontRequest<GetAdmissionReq> param);

    FrontResponse<PayItemRes> payItem(FrontRequest<PayItemReq> param);

    FrontResponse<ComfirmPayNewRes> comfirmPay(FrontRequest<ComfirmPayNewReq> param);
}
