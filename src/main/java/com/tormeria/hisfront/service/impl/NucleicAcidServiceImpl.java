/*
 * Forwards nucleic-acid test ordering, appointment and payment requests to hospital HTTP endpoints
 * and maps their JSON replies back into FrontResponse objects. nucleicAcidBilling and
 * nucleicAcidPay post the request body unchanged and parse the reply into their own response
 * types. nucleicAcidBillingNew first copies three body fields under the upstream's field names.
 * Each method checks the parsed code against SUCCESS_FLAG. Any exception, such as a reply that is
 * not valid JSON, becomes an error response with a fixed message and no stack trace.
 */
package com.tormeria.hisfront.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.hisfront.service.NucleicAcidService;
import com.tormeria.hisfront.utils.HttpUtils;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.dto.NucleicAcidResDTO;
import his.pojo.vo.nucleicAcid.NucleicAcidPayReq;
import his.pojo.vo.nucleicAcid.NucleicAcidPayRes;
import his.pojo.vo.nucleicAcid.NucleicAcidReq;
import his.pojo.vo.nucleicAcid.NucleicAcidRes;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class NucleicAcidServiceImpl implements NucleicAcidService {


    private static final Logger log = LoggerFactory.getLogger(NucleicAcidServiceImpl.class);


    /**
     * A reply counts as successful only when its code equals this string exactly. The same string
     * is also passed as the code of every error response here.
     */
    public static final String SUCCESS_FLAG = "0";

    /**
     * 核酸开单
     * @param param
     * @return
     */
    @Override
    public FrontResponse<NucleicAcidRes> nucleicAcidBilling(FrontRequest<NucleicAcidReq> param){

        try {
            NucleicAcidReq body = param.getBody();
            log.info("核酸开单 IN====>>> {}", body);
            String nucleicAcidMapRes = HttpUtils.postNew("https://portal-one.example/sync//v1/lis/save/nucleic", JSONObject.toJSONString(body));
            log.info("核酸开单 OUT====>>> " + nucleicAcidMapRes);
            // The whole parsed reply, including its code and message, becomes the success payload.
            // An empty reply parses to null, fails on getCode, and ends in the catch block.
            NucleicAcidRes nucleicAcidRes = JSON.parseObject(nucleicAcidMapRes, NucleicAcidRes.class);
            if (!SUCCESS_FLAG.equals(nucleicAcidRes.getCode())){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, nucleicAcidRes.getMessage());
            }
            return FrontResponse.success(param.getTransactionId(), nucleicAcidRes);
        } catch (Exception e) {
            log.info("核酸开单请求异常 {}", e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "核酸开单请求异常");
        }
    }

    @Override
    public FrontResponse<NucleicAcidResDTO> nucleicAcidBillingNew(FrontRequest<NucleicAcidReq> param) {
        try {
            NucleicAcidReq body = param.getBody();
            Map<String, String> nucleicAcidBillingReq = new HashMap<>();
            // The request's patient id is sent as the upstream's cardNo, and its clinic date is
            // sent as schedulingDate. Other body fields are not forwarded.
            nucleicAcidBillingReq.put("cardNo", body.getPatientId());
            nucleicAcidBillingReq.put("itemCode", body.getItemCode());
            nucleicAcidBillingReq.put("schedulingDate", body.getClinicDate());
            log.info("【0801】-保存核酸预约-ZL IN====>>> {}", nucleicAcidBillingReq);
            String nucleicAcidMapRes = HttpUtils.postNew("http://gateway-two.example:8081/sync//v1/nucleic/acid//appoint/save", JSONObject.toJSONString(nucleicAcidBillingReq));
            log.info("【0801】-保存核酸预约-ZL OUT====>>> " + nucleicAcidMapRes);

            NucleicAcidResDTO nucleicAcidResDTO = JSON.parseObject(nucleicAcidMapRes, NucleicAcidResDTO.class);
            // Any code other than "0" returns the upstream message as an error instead of the
            // parsed DTO.
            if (!SUCCESS_FLAG.equals(nucleicAcidResDTO.getCode())){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, nucleicAcidResDTO.getMessage());
            }
            return FrontResponse.success(param.getTransactionId(), nucleicAcidResDTO);
        } catch (Exception e) {
            log.info("保存核酸预约请求异常 {}", e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "保存核酸预约请求异常");
        }
    }

    @Override
    public FrontResponse<NucleicAcidPayRes> nucleicAcidPay(FrontRequest<NucleicAcidPayReq> param) {
        try {
            NucleicAcidPayReq body = param.getBody();
        log.info("【0802】-核酸缴费-ZL IN====>>> {}", body);
            String nucleicAcidMapRes = HttpUtils.postNew("http://gateway-two.example:8081/sync//v1/nucleic/acid/prescription/pay", JSONObject.toJSONString(body));
            log.info("【0802】-核酸缴费-ZL OUT====>>> " + nucleicAcidMapRes);

            // A reply with a non-zero or missing code becomes an error carrying its message. Only
            // a "0" reply is returned as the payment result.
            NucleicAcidPayRes nucleicAcidPayRes = JSON.parseObject(nucleicAcidMapRes, NucleicAcidPayRes.class);
            if (!SUCCESS_FLAG.equals(nucleicAcidPayRes.getCode())){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, nucleicAcidPayRes.getMessage());
            }
            return FrontResponse.success(param.getTransactionId(), nucleicAcidPayRes);
        } catch (Exception e) {
            log.info("核酸缴费请求异常 {}", e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "核酸缴费请求异常");
        }
    }
}
