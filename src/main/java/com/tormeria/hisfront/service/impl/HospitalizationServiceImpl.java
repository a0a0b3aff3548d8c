/*
 * Forwards inpatient requests from the front end to one of two hospital-side HTTP services and
 * maps their JSON replies into front-end response objects. Each public method builds a request
 * map, posts it as JSON through HttpUtils.postNew, parses the reply, and checks its code against
 * SUCCESS_FLAG. On success it copies fields into the result type. The request's organ code, 130215
 * or 130214, picks the base address and which fields are sent or read; any other code gets an
 * error reply before any network call. The methods share only the constants, and every exception
 * is caught and turned into an error FrontResponse carrying the request's transaction id.
 */
package com.tormeria.hisfront.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.hisfront.service.HospitalizationService;
import com.tormeria.hisfront.utils.DataUtils;
import com.tormeria.hisfront.utils.HttpUtils;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.dto.GetIPDepositRecordsItem;
import his.pojo.vo.dto.GetIPDepositRecordsResDTO;
import his.pojo.vo.dto.GetInpAdmissionItemDTO;
import his.pojo.vo.dto.GetInpAdmissionResDTO;
import his.pojo.vo.dto.GetOrdItemsDTO;
import his.pojo.vo.dto.GetOrdItemsDetailDTO;
import his.pojo.vo.dto.GetOrdItemsResDTO;
import his.pojo.vo.hospitalization.DepositReq;
import his.pojo.vo.hospitalization.DepositRes;
import his.pojo.vo.hospitalization.GetIPDepositRecordsReq;
import his.pojo.vo.hospitalization.GetIPDepositRecordsRes;
import his.pojo.vo.hospitalization.GetInpAdmissionReq;
import his.pojo.vo.hospitalization.GetInpAdmissionRes;
import his.pojo.vo.hospitalization.GetOrdItemsReq;
import his.pojo.vo.hospitalization.GetOrdItemsRes;
import his.pojo.vo.hospitalization.items.GetIPDepositRecordsItems;
import his.pojo.vo.hospitalization.items.GetInpAdmissionResItems;
import his.pojo.vo.hospitalization.items.GetOrdItemsResItems;
import his.pojo.vo.hospitalization.items.GetOrdItemsResItemsDetail;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service bean with no mutable fields; each call works only on its own local maps and
 * lists, so concurrent calls do not affect each other.
 */
@Service
public class HospitalizationServiceImpl implements HospitalizationService {
    private static final Logger log = LoggerFactory.getLogger(HospitalizationServiceImpl.class);

    /**
     * Code the hospital services return on success. The same value is also passed as the second
     * argument of FrontResponse.error on every error path, so error replies carry it too.
     */
    public static final String SUCCESS_FLAG = "0";

    /**
     * Compared with the text of the reply's "success" field; only deposit checks it, in addition
     * to the code.
     */
    public static final String SUCCESS_MESSAGE = "true";

    /**
     * 查询住院就诊记录
     */
    @Override
    public FrontResponse<GetInpAdmissionRes> getInpAdmission(FrontRequest<GetInpAdmissionReq> param) {
        // Serializes the whole request, body included, into the log line.
        log.info("查询住院就诊记录请求入参：" + JSON.toJSONString(param));
        try {
            GetInpAdmissionReq body = param.getBody();

            // Keys posted to the hospital service. Name and both dates are sent empty, so the
            // lookup relies on the card number and credential number.
            Map<String,Object> queryHosRecordMapReq = new HashMap<>();

            queryHosRecordMapReq.put("cardNos",body.getCardNo());
            queryHosRecordMapReq.put("name","");
            queryHosRecordMapReq.put("idenNo", body.getCredNo());
            // Asks for page 0 with room for 999 records in one go; records beyond that size are
            // not fetched.
            queryHosRecordMapReq.put("size",999);
            queryHosRecordMapReq.put("page",0);
            queryHosRecordMapReq.put("inDate","");
            queryHosRecordMapReq.put("outDate","");

            String queryHosRecordMapRes = null;

            String url = null;

            // The organ code decides the base address; an unknown code returns an error here,
            // before anything is posted.
            if("130215".equals(param.getOrganCode())){
                url = "https://hospital-a.example/sync/";
            }else if ("130214".equals(param.getOrganCode())){
                url = "http://gateway.hospital-b.example:8081/sync/";
            }else{
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
            }
            log.info("【0701】-根据卡号或身份证号查询住院记录 IN====>>> {}",queryHosRecordMapReq);

            // The path is appended to the chosen base address. A failed or thrown call ends in the
            // catch block below.
            queryHosRecordMapRes = HttpUtils.postNew(url + "/v1/doc/inp/record", JSONObject.toJSONString(queryHosRecordMapReq));

            log.info("【0701】-根据卡号或身份证号查询住院记录 OUT====>>> " + queryHosRecordMapRes);

            //转对象
            GetInpAdmissionResDTO response = JSON.parseObject(queryHosRecordMapRes, GetInpAdmissionResDTO.class);

            log.info("根据卡号或身份证号查询住院记录 parseObject转换后出参====>>> " + JSONObject.toJSONString(response));

            // Any code other than "0" returns the remote message as the error text. If the reply
            // could not be parsed into the DTO, getCode throws and the catch block answers
            // instead.
            if(!SUCCESS_FLAG.equals(response.getCode())){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, response.getMessage());
            }

            // removeIf below edits this list in place, so the items built later come only from
            // records that survive the filter.
            List<GetInpAdmissionItemDTO> models = response.getData().getModels();

            //去除已经出院记录，两家医院的在院标识不同
            if("130215".equals(param.getOrganCode())){
                // Keeps in-hospital records only: for 130215 those whose inState is "1", for
                // 130214 those whose inState is "0". For example, 130215 records with states 1, 0
                // and 1 leave two items.
                models.removeIf(model -> !model.getInState().equals("1"));
            }else if ("130214".equals(param.getOrganCode())){
                models.removeIf(model -> !model.getInState().equals("0"));
            }

            log.info("根据卡号或身份证号查询住院记录 -去除已经出院记录====>>> " + JSONObject.toJSONString(models));

            GetInpAdmissionRes getInpAdmissionRes = new GetInpAdmissionRes();

            ArrayList<GetInpAdmissionResItems> inpAdmissionItems = new ArrayList<>();

            // Turns each remaining record into one item. cardNo comes from the request, not the
            // record; patientNo fills both patientId and inHospId; clinicDiagnose fills both
            // diagnoseResult and caseDesc.
            models.stream().forEach(item -> {
                GetInpAdmissionResItems getInpAdmissionResItems = new GetInpAdmissionResItems();
                getInpAdmissionResItems.setDeptName(item.getDeptName());
                getInpAdmissionResItems.setBed(item.getBedNo());
                getInpAdmissionResItems.setDeptCode(item.getDeptCode());
                getInpAdmissionResItems.setDocName(item.getChargeDocName());
                getInpAdmissionResItems.setDocCode(item.getChargeDocCode());

                getInpAdmissionResItems.setCardNo(body.getCardNo());
                getInpAdmissionResItems.setDiagnoseResult(item.getClinicDiagnose());
                getInpAdmissionResItems.setPatientId(item.getPatientNo());
                getInpAdmissionResItems.setCaseDesc(item.getClinicDiagnose());
                getInpAdmissionResItems.setPatientAge(item.getAge());
                getInpAdmissionResItems.setPatientName(item.getName());
                getInpAdmissionResItems.setPatientSex(item.getSex());
                getInpAdmissionResItems.setStartDate(item.getInDate());
                getInpAdmissionResItems.setEndDate(item.getOutDate());
                getInpAdmissionResItems.setInHospNo(item.getInpatientNo());
                getInpAdmissionResItems.setInHospId(item.getPatientNo());

                // Only 130215 gets totalMoney and depost; for 130214 both stay unset. For example,
                // changeTotCost "5000" and freeCost "1200" give totalMoney "3800", depost "5000"
                // and currentMoney "1200". A null or non-numeric cost throws and ends in the catch
                // block.
                if ("130215".equals(param.getOrganCode())) {
                    //总花费 = changeTotCost - freeCost
                    BigDecimal totalMoney = new BigDecimal(item.getChangeTotCost()).subtract(new BigDecimal(item.getFreeCost()));
                    getInpAdmissionResItems.setTotalMoney(String.valueOf(totalMoney));

                    getInpAdmissionResItems.setDepost(item.getChangeTotCost());
                }

                // Set for both organ codes from freeCost as received.
                getInpAdmissionResItems.setCurrentMoney(item.getFreeCost());

                inpAdmissionItems.add(getInpAdmissionResItems);
            });

            getInpAdmissionRes.setItems(inpAdmissionItems);

            // Succeeds even when no record is left after filtering; items is then an empty list.
            return FrontResponse.success(param.getTransactionId(), getInpAdmissionRes);
        } catch (Exception e) {
            // The stack trace and exception message go only to the output and log; the caller gets
            // a fixed error text.
            e.printStackTrace();
            log.info("查询住院就诊记录请求异常 {}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "查询住院就诊记录请求异常");
        }
    }

    /**
     * 住院预交金充值
     */
    @Override
    public FrontResponse<DepositRes> deposit(FrontRequest<DepositReq> param) {
        log.info("住院预交金充值入参：" + JSON.toJSONString(param));
        try {
            DepositReq body = param.getBody();

            String url = null;
            String inHosRechargeMapRes = null;
            Map<String,Object> inHosRechargeMapReq = new HashMap<>();

            // Fields common to both hospitals. tranNo and amt are read from respmsg and passed
            // through unchanged, so a missing respmsg throws and ends in the catch block.
            inHosRechargeMapReq.put("cardNo",body.getCardNo());
            inHosRechargeMapReq.put("inpatientNo", body.getInHospNo());
            inHosRechargeMapReq.put("patientNo",body.getInHospId());
            inHosRechargeMapReq.put("tranNo",body.getRespmsg().getPosId());
            inHosRechargeMapReq.put("amt",body.getRespmsg().getAmount());
            inHosRechargeMapReq.put("payMode",body.getPayChannel());

            // 130215 sends the order id as outPayNo. 130214 sends it as receiptNo, together with
            // fixed flags, a fixed operator code and a nested params map holding an empty userId.
            if("130215".equals(param.getOrganCode())){
                url = "https://hospital-a.example/sync/";
                inHosRechargeMapReq.put("outPayNo",body.getRespmsg().getOrderid());
            }else if ("130214".equals(param.getOrganCode())){
                url = "http://gateway.hospital-b.example:8081/sync/";
                inHosRechargeMapReq.put("exeFlag","1");
                inHosRechargeMapReq.put("inDpcd","1");
                inHosRechargeMapReq.put("printFlag","0");
                inHosRechargeMapReq.put("inDpcd","");
                inHosRechargeMapReq.put("name","");
                inHosRechargeMapReq.put("operCode","HLWYY");
                inHosRechargeMapReq.put("receiptNo",body.getRespmsg().getOrderid());
                Map<String,Object> params = new HashMap<>();
                params.put("userId","");
                inHosRechargeMapReq.put("params",params);
            }else{
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
            }

            // Logs the outgoing map as JSON; the log line holds the card and patient numbers.
            log.info("【0808】-住院预交金充值 IN====>>> " + JSONObject.toJSONString(inHosRechargeMapReq));

            inHosRechargeMapRes = HttpUtils.postNew(url + "/v1/inpa/recharge", JSONObject.toJSONString(inHosRechargeMapReq));

            log.info("【0808】-住院预交金充值 OUT====>>> " + inHosRechargeMapRes);

            //转对象JSONObject
            cn.hutool.json.JSONObject json = new cn.hutool.json.JSONObject(inHosRechargeMapRes);

            // A recharge counts as successful only when code is "0" and success reads as "true". A
            // missing key reads as null and fails the check. For example, code "0" with success
            // false still returns the remote message as an error.
            if(!SUCCESS_FLAG.equals(json.getStr("code")) || !SUCCESS_MESSAGE.equals(json.getStr("success"))){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, json.getStr("message"));
            }

            // The success reply is an empty DepositRes; nothing from the hospital reply is copied
            // into it.
            DepositRes depositRes = new DepositRes();

            return FrontResponse.success(param.getTransactionId(), depositRes);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("住院预交金充值异常 {}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "住院预交金充值异常");
        }
    }

    /**
     * 住院预交金查询充值记录
     */
    @Override
    public FrontResponse<GetIPDepositRecordsRes> getIPDepositRecords(FrontRequest<GetIPDepositRecordsReq> param) {
        log.info("住院预交金查询充值记录入参：" + JSON.toJSONString(param));
        try {
            GetIPDepositRecordsReq body = param.getBody();

            String url = null;
            String queryHosRechargeRecordMapRes = null;
            Map<String,Object> queryHosRechargeRecordMapReq = new HashMap<>();

            queryHosRechargeRecordMapReq.put("inpatientNo", body.getInHospNo());
            queryHosRechargeRecordMapReq.put("patientNo",body.getInHospId());
            // Fetches up to 9999 records as a single page 0.
            queryHosRechargeRecordMapReq.put("size",9999);
            queryHosRechargeRecordMapReq.put("page",0);

            // Only 130215 receives the card number. 130214 instead receives endDate set to today,
            // and neither hospital is sent a start date.
            if("130215".equals(param.getOrganCode())){
                queryHosRechargeRecordMapReq.put("cardNo",body.getCardNo());
                url = "https://hospital-a.example/sync/";
            }else if ("130214".equals(param.getOrganCode())){
                url = "http://gateway.hospital-b.example:8081/sync/";
                //结束日期取当天
                long time = System.currentTimeMillis();
                // A new formatter is created on each call, so none is shared between threads. It
                // formats the current time as year-month-day in the JVM's default time zone.
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                String  systemDate = format1.format(time);
                queryHosRechargeRecordMapReq.put("endDate",systemDate);
            }else{
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
            }

            log.info("【0802】-住院预交金充值记录查询 IN====>>> {}", queryHosRechargeRecordMapReq);

            queryHosRechargeRecordMapRes = HttpUtils.postNew(url + "/v1/inpa/recharge/query", JSONObject.toJSONString(queryHosRechargeRecordMapReq));

            log.info("【0802】-住院预交金充值记录查询 OUT====>>> " + queryHosRechargeRecordMapRes);

            //转对象
            GetIPDepositRecordsResDTO response = JSON.parseObject(queryHosRechargeRecordMapRes, GetIPDepositRecordsResDTO.class);

            log.info("住院预交金充值记录查询 parseObject转换后出参====>>> " + JSONObject.toJSONString(response));

            // Any code other than "0" returns the remote message; an unparsable reply throws here
            // and ends in the catch block.
            if(!SUCCESS_FLAG.equals(response.getCode())){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, response.getMessage());
            }

            GetIPDepositRecordsRes getIPDepositRecordsRes = new GetIPDepositRecordsRes();

            ArrayList<GetIPDepositRecordsItems> items = new ArrayList<>();

            List<GetIPDepositRecordsItem> models = response.getData().getModels();

            // Builds one output item per record. A null data or models value throws and ends in
            // the catch block.
            for (GetIPDepositRecordsItem itemResDTO : models) {
                GetIPDepositRecordsItems getIPDepositRecordsItems = new GetIPDepositRecordsItems();
                //设置预缴金时间
                getIPDepositRecordsItems.setPrePayDateTime(itemResDTO.getRechargeTime());
                //130214 的预缴金时间取自操作时间
                if("130214".equals(param.getOrganCode())){
                    // For 130214 the rechargeTime just set is replaced by operDate, passed through
                    // DataUtils.dealDateFormat.
                    getIPDepositRecordsItems.setPrePayDateTime(DataUtils.dealDateFormat(itemResDTO.getOperDate()));
                }
                getIPDepositRecordsItems.setAmout(itemResDTO.getPrepayCost()); //预缴金金额
                // Every record gets the same fixed channel text, whatever channel the deposit
                // actually used.
                getIPDepositRecordsItems.setPayChannel("支付宝支付");
                items.add(getIPDepositRecordsItems);            }

            getIPDepositRecordsRes.setItems(items);

            return FrontResponse.success(param.getTransactionId(), getIPDepositRecordsRes);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("住院预交金查询充值记录异常 {}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "住院预交金查询充值记录异常");
        }
    }

    /**
     * 查询住院费用清单 - 长安医院
     */
    @Override
    public FrontResponse<GetOrdItemsRes> getOrdItemsChangan(FrontRequest<GetOrdItemsReq> param) {
        log.info("长安住院费用清单查询请求入参：" + JSON.toJSONString(param));
        try {
            GetOrdItemsReq body = param.getBody();
            // The organ code is not checked here; this method always posts to the base address
            // used for 130215 elsewhere in this class.
            Map<String,Object> inHosRechargedetailMapReq = new HashMap<>(); //请求json参数

            // Start and end dates are sent exactly as received, unlike getOrdItemsZhongLiu, which
            // appends times of day.
            inHosRechargedetailMapReq.put("endDate", body.getEndDate());
            inHosRechargedetailMapReq.put("idenNo", "");
            inHosRechargedetailMapReq.put("inpatientNo", body.getInHospNo());
            inHosRechargedetailMapReq.put("page", 0);
            inHosRechargedetailMapReq.put("size", 999);
            inHosRechargedetailMapReq.put("startDate", body.getStartDate());
            inHosRechargedetailMapReq.put("userId", "");
            Map<String,String> params = new HashMap<>();
            inHosRechargedetailMapReq.put("params", params);
            log.info("【0805】-长安在院患者日清单详情列表 IN====>>> " + JSONObject.toJSONString(inHosRechargedetailMapReq));
            // Posts to the fixed base address plus the daily-detail path; data is expected as a
            // list of fee categories, each with its own detail list.
            String inHosRechargedetailMapRes = HttpUtils.postNew("https://hospital-a.example/sync/" + "/v1/inpa/daily/detail", JSONObject.toJSONString(inHosRechargedetailMapReq));
            log.info("【0805】-长安在院患者日清单详情列表 OUT====>>> " + inHosRechargedetailMapRes);
            // 转对象
            GetOrdItemsResDTO response = JSON.parseObject(inHosRechargedetailMapRes,GetOrdItemsResDTO.class);
            log.info("长安在院患者日清单详情列表 parseObject转换后出参====>>> " + JSONObject.toJSONString(response));
            // Any code other than "0" returns the remote message as the error text.
            if(!SUCCESS_FLAG.equals(response.getCode())){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, response.getMessage());
            }
            GetOrdItemsRes getOrdItemsRes = new GetOrdItemsRes();
            List<GetOrdItemsResItems> getOrdItemsResItemsList = new ArrayList<>();
            List<GetOrdItemsDTO> data = response.getData();
            // Each fee category becomes one item carrying its totFee, its type name and its
            // converted detail rows.
            for (GetOrdItemsDTO itemResDTO : data) {
                GetOrdItemsResItems getOrdItemsResItems = new GetOrdItemsResItems();
                getOrdItemsResItems.setTotFee(itemResDTO.getTotFee());
                getOrdItemsResItems.setTypeName(itemResDTO.getTypeName());
                List<GetOrdItemsDetailDTO> itemResDTODetail = itemResDTO.getDetail();
                List<GetOrdItemsResItemsDetail> detail = new ArrayList<>();
                // Detail rows are read from this hospital's own field names: classOnInpRcpt,
                // itemName, amount, itemPrice, charges, units and billingDateTime. A null detail
                // list throws and ends in the catch block.
                for (GetOrdItemsDetailDTO ordItemsDetail : itemResDTODetail) {
                    GetOrdItemsResItemsDetail detailItem = new GetOrdItemsResItemsDetail();
                    detailItem.setFeeType(ordItemsDetail.getClassOnInpRcpt());
                    detailItem.setItmMastName(ordItemsDetail.getItemName());
                    detailItem.setQty(ordItemsDetail.getAmount());
                    detailItem.setPrice(ordItemsDetail.getItemPrice());
                    detailItem.setAmount(ordItemsDetail.getCharges());
                    detailItem.setUomDesc(ordItemsDetail.getUnits());
                    detailItem.setFeeDate(ordItemsDetail.getBillingDateTime());
                    detail.add(detailItem);
                }
                getOrdItemsResItems.setDetail(detail);
                getOrdItemsResItemsList.add(getOrdItemsResItems);
            }
            // The total is summed from the category-level totFee values, not from the detail rows.
            // For example, "120.50" and "30" give "150.50"; no categories give "0". A null or
            // non-numeric totFee throws and ends in the catch block.
            List<BigDecimal> amountList = getOrdItemsResItemsList.stream().map(getOrdItemsResItems1 -> new BigDecimal(getOrdItemsResItems1.getTotFee())).collect(Collectors.toList());
            log.info("处理后住院费用清单返回值为:{}",getOrdItemsResItemsList);
            BigDecimal totalMoney = new BigDecimal("0");
            for (BigDecimal amount : amountList) {
                totalMoney = totalMoney.add(amount);
            }
            getOrdItemsRes.setTotalMoney(String.valueOf(totalMoney));
            // The inpatient number in the reply is echoed from the request, not read from the
            // hospital reply.
            getOrdItemsRes.setInHospNo(param.getBody().getInHospNo());
            getOrdItemsRes.setOrdItem(getOrdItemsResItemsList);
            return FrontResponse.success(param.getTransactionId(), getOrdItemsRes);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("长安住院费用清单查询异常 {}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "长安住院费用清单查询异常");
        }
    }

    /**
     * Follows the same flow as getOrdItemsChangan, but always posts to the base address used for
     * 130214. It sends the credential number, turns the dates into timestamps and reads
     * differently named detail fields.
     */
    @Override
    public FrontResponse<GetOrdItemsRes> getOrdItemsZhongLiu(FrontRequest<GetOrdItemsReq> param) {
        log.info("肿瘤住院费用清单查询请求入参：" + JSON.toJSONString(param));
        try {
            GetOrdItemsReq body = param.getBody();
            Map<String,Object> inHosRechargedetailMapReq = new HashMap<>(); //请求json参数

            // A date string D is sent as "D 23:59:59" here and as "D 00:00:00" for the start date,
            // so both boundary days are fully covered.
            inHosRechargedetailMapReq.put("endDate", body.getEndDate()+" 23:59:59");
            inHosRechargedetailMapReq.put("idenNo", body.getCredNo());
            inHosRechargedetailMapReq.put("inpatientNo", body.getInHospNo());
            inHosRechargedetailMapReq.put("page", 0);
            inHosRechargedetailMapReq.put("size", 999);
            inHosRechargedetailMapReq.put("startDate", body.getStartDate()+" 00:00:00");
            log.info("【0805】-肿瘤在院患者日清单详情列表 IN====>>> " + JSONObject.toJSONString(inHosRechargedetailMapReq));
            // The organ code is not checked; the address is fixed regardless of the request.
            String inHosRechargedetailMapRes = HttpUtils.postNew("http://gateway.hospital-b.example:8081/sync/" + "/v1/inpa/daily/detail", JSONObject.toJSONString(inHosRechargedetailMapReq));
            log.info("【0805】-肿瘤在院患者日清单详情列表 OUT====>>> " + inHosRechargedetailMapRes);
            // 转对象
            GetOrdItemsResDTO response = JSON.parseObject(inHosRechargedetailMapRes,GetOrdItemsResDTO.class);
            log.info("肿瘤在院患者日清单详情列表 parseObject转换后出参====>>> " + JSONObject.toJSONString(response));
            // Any code other than "0" returns the remote message as the error text.
            if(!SUCCESS_FLAG.equals(response.getCode())){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, response.getMessage());
            }
            GetOrdItemsRes getOrdItemsRes = new GetOrdItemsRes();
            List<GetOrdItemsResItems> getOrdItemsResItemsList = new ArrayList<>();
            List<GetOrdItemsDTO> data = response.getData();
            // Each fee category becomes one item carrying its totFee, its type name and its
            // converted detail rows.
            for (GetOrdItemsDTO itemResDTO : data) {
                GetOrdItemsResItems getOrdItemsResItems = new GetOrdItemsResItems();
                getOrdItemsResItems.setTotFee(itemResDTO.getTotFee());
                getOrdItemsResItems.setTypeName(itemResDTO.getTypeName());
                List<GetOrdItemsDetailDTO> itemResDTODetail = itemResDTO.getDetail();
                List<GetOrdItemsResItemsDetail> detail = new ArrayList<>();
                for (GetOrdItemsDetailDTO ordItemsDetail : itemResDTODetail) {
                    GetOrdItemsResItemsDetail detailItem = new GetOrdItemsResItemsDetail();
                    // This hospital's detail fields: typeName, name, qty, unitPrice, totCost,
                    // currentUnit and chargeDate map to the same output fields that
                    // getOrdItemsChangan fills from its own names.
                    detailItem.setFeeType(ordItemsDetail.getTypeName());
                    detailItem.setItmMastName(ordItemsDetail.getName());
                    detailItem.setQty(ordItemsDetail.getQty());
                    detailItem.setPrice(ordItemsDetail.getUnitPrice());
                    detailItem.setAmount(ordItemsDetail.getTotCost());
                    detailItem.setUomDesc(ordItemsDetail.getCurrentUnit());
                    detailItem.setFeeDate(ordItemsDetail.getChargeDate());
                    detail.add(detailItem);
                }
                getOrdItemsResItems.setDetail(detail);
                getOrdItemsResItemsList.add(getOrdItemsResItems);
            }
            // Sums the category-level totFee values, as getOrdItemsChangan does. For example, "80"
            // and "19.90" give "99.90"; an empty data list gives "0".
            List<BigDecimal> amountList = getOrdItemsResItemsList.stream().map(getOrdItemsResItems1 -> new BigDecimal(getOrdItemsResItems1.getTotFee())).collect(Collectors.toList());
            log.info("处理后住院费用清单返回值为:{}",getOrdItemsResItemsList);
            BigDecimal totalMoney = new BigDecimal("0");
            for (BigDecimal amount : amountList) {
                totalMoney = totalMoney.add(amount);
            }
            getOrdItemsRes.setTotalMoney(String.valueOf(totalMoney));
            getOrdItemsRes.setInHospNo(param.getBody().getInHospNo());
            getOrdItemsRes.setOrdItem(getOrdItemsResItemsList);
            return FrontResponse.success(param.getTransactionId(), getOrdItemsRes);
        } catch (Exception e) {
            // Any exception, including a null detail list or a non-numeric totFee, ends here with
            // a fixed error text.
            e.printStackTrace();
            log.info("肿瘤住院费用清单查询异常 {}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "肿瘤住院费用清单查询异常");
        }
    }
}
