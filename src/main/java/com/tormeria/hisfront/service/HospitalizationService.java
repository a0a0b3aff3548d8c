/*
 * Declares the hospitalization operations that HospitalizationController forwards to. Each takes a
 * FrontRequest envelope and returns a FrontResponse typed to its reply. The interface fixes only
 * the signatures; whatever backs it decides validation and error replies.
 */
package com.tormeria.hisfront.service;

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

public interface HospitalizationService {
    FrontResponse<GetInpAdmissionRes> getInpAdmission(FrontRequest<GetInpAdmissionReq> param);

    FrontResponse<DepositRes> deposit(FrontRequest<DepositReq> param);

    FrontResponse<GetIPDepositRecordsRes> getIPDepositRecords(FrontRequest<GetIPDepositRecordsReq> param);

    /**
     * These two order-item queries share one request type and one reply type, so a caller chooses
     * between them only by method.
     */
    FrontResponse<GetOrdItemsRes> getOrdItemsChangan(FrontRequest<GetOrdItemsReq> param);

    FrontResponse<GetOrdItemsRes> getOrdItemsZhongLiu(FrontRequest<GetOrdItemsReq> param);
}
