/*
 * Defines the billing and payment contract behind NucleicAcidController. The two billing methods
 * take the same NucleicAcidReq but return different reply bodies: NucleicAcidRes and the loosely
 * typed NucleicAcidResDTO.
 */
package com.tormeria.hisfront.service;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.dto.NucleicAcidResDTO;
import his.pojo.vo.nucleicAcid.NucleicAcidPayReq;
import his.pojo.vo.nucleicAcid.NucleicAcidPayRes;
import his.pojo.vo.nucleicAcid.NucleicAcidReq;
import his.pojo.vo.nucleicAcid.NucleicAcidRes;

public interface NucleicAcidService {
    FrontResponse<NucleicAcidRes> nucleicAcidBilling(FrontRequest<NucleicAcidReq> param);

    FrontResponse<NucleicAcidResDTO> nucleicAcidBillingNew(FrontRequest<NucleicAcidReq> param);

    FrontResponse<NucleicAcidPayRes> nucleicAcidPay(FrontRequest<NucleicAcidPayReq> param);
}
