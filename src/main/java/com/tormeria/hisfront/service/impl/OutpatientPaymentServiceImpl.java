/*
 * Serves three outpatient-payment steps for a front end: listing unpaid visits, listing the items
 * of one chosen prescription, and submitting a completed payment for charging. Each method reads
 * the request body and builds a parameter map. It picks a hospital endpoint from the organ code,
 * where only two codes are known and any other returns an error at once. It then posts the map as
 * JSON through HttpUtils.postNew, checks the remote code against "0", and maps the reply into a
 * FrontResponse. getAdmission returns each recipe number as admId, which is the value payItem
 * matches its admId against.
 */
package com.tormeria.hisfront.service.impl;

import cn.hutool.json.JSONArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.hisfront.service.OutpatientPaymentService;
import com.tormeria.hisfront.utils.HttpUtils;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.dto.GetOutPatientAdmResDTO;
import his.pojo.vo.dto.GetOutPatientAdmResItemDTO;
import his.pojo.vo.outpatient.ComfirmPayNewReq;
import his.pojo.vo.outpatient.ComfirmPayNewRes;
import his.pojo.vo.outpatient.GetAdmissionReq;
import his.pojo.vo.outpatient.GetAdmissionRes;
import his.pojo.vo.outpatient.PayItemReq;
import his.pojo.vo.outpatient.PayItemRes;
import his.pojo.vo.outpatient.datas.PayItemResDatas;
import his.pojo.vo.outpatient.items.GetAdmissionItems;
import his.pojo.vo.outpatient.items.PayItemResItems;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 门诊缴费 服务实现
 *
 */
@Service
public class OutpatientPaymentServiceImpl implements OutpatientPaymentService {

  private static final Logger log = LoggerFactory.getLogger(OutpatientPaymentServiceImpl.class);

  /**
   * Compared with the remote "code" field in every method; it is also the second argument of every
   * FrontResponse.error call here.
   */
  public static final String SUCCESS_FLAG = "0";


  /**
   * Returns one visit entry per distinct recipe number among the unpaid orders for the card within
   * the requested date range.
   */
  @Override
  public FrontResponse<GetAdmissionRes> getAdmission(FrontRequest<GetAdmissionReq> param) {
    log.info("就诊记录查询请求入参：" + JSON.toJSONString(param));
    try {
      GetAdmissionReq body = param.getBody();
      //请求入参
      Map<String, Object> outPatientInfoMapReq = new HashMap<String, Object>();
      // The range comes from bgDate and edDate, and the empty clinicCode leaves the query
      // unrestricted to any one visit.
      outPatientInfoMapReq.put("beginTime", (body.getBgDate()));
      outPatientInfoMapReq.put("cardNo", (body.getCardNo()));
      // chargeFlag "0" is sent in both query methods, so both read the same order list, which this
      // method narrows only by date range.
      outPatientInfoMapReq.put("chargeFlag", "0");
      outPatientInfoMapReq.put("endTime", (body.getEdDate()));
      outPatientInfoMapReq.put("clinicCode", "");
      String url = null;
      // Both hospitals take the same request map and differ only in endpoint path; an unknown
      // organ code returns before any HTTP call is made.
      if ("130215".equals(param.getOrganCode())) {
        url = "https://api.hospital-north.example/sync//v1/sync/advice/unpay";
      } else if ("130214".equals(param.getOrganCode())) {
        url = "http://gateway.hospital-south.example:8081/sync//v1/sync/query/orderInfo";
      } else {
        return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
      }
      log.info("【0601】-查询门诊医嘱 IN====>>> " + JSONObject.toJSONString(outPatientInfoMapReq));
      String outPatientInfoMapRes = HttpUtils.postNew(url, JSONObject.toJSONString(outPatientInfoMapReq));
      log.info("【0601】-查询门诊医嘱 OUT====>>> " + outPatientInfoMapRes);
      GetOutPatientAdmResDTO response = JSON.parseObject(outPatientInfoMapRes, GetOutPatientAdmResDTO.class);
      log.info("查询门诊医嘱 parseObject转换后出参====>>> " + outPatientInfoMapRes);
      // A non-"0" code passes the remote message straight back; a null response or data list
      // throws here or below and ends in the catch.
      if (!SUCCESS_FLAG.equals(response.getCode())) {
        return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, response.getMessage());
      }
      GetAdmissionRes getAdmissionRes = new GetAdmissionRes();
      List<GetOutPatientAdmResItemDTO> getOutPatientAdmResItemDTOList = response.getData();
      // 去重复
      getOutPatientAdmResItemDTOList = getOutPatientAdmResItemDTOList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(GetOutPatientAdmResItemDTO::getRecipeNo))), ArrayList::new));
      log.info("查询门诊医嘱 parseObject转换后出参-去重后====>>> " + getOutPatientAdmResItemDTOList);
      ArrayList<GetAdmissionItems> items = new ArrayList<>();
      // admDate takes the order's operTime, and admId takes the recipe number, not the clinic
      // code.
      getOutPatientAdmResItemDTOList.stream().forEach(item -> {
        GetAdmissionItems getAdmissionItems = new GetAdmissionItems();
        getAdmissionItems.setAdmDate(item.getOperTime());
        getAdmissionItems.setDeptCode(item.getDeptCode());
        getAdmissionItems.setDeptName(item.getDeptName());
        getAdmissionItems.setDocName(item.getDocName());
        getAdmissionItems.setDocCode(item.getDocCode());
        getAdmissionItems.setAdmId(item.getRecipeNo());
        items.add(getAdmissionItems);
      });
      getAdmissionRes.setItems(items);
      return FrontResponse.success(param.getTransactionId(), getAdmissionRes);
    } catch (Exception e) {
      e.printStackTrace();
      log.info("就诊记录查询请求异常 {}", e.getMessage());
      return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "就诊记录查询请求异常");
    }
  }

  /**
   * Repeats the unpaid-order query for a single day and returns only the rows whose recipe number
   * equals the chosen admId.
   */
  @Override
  public FrontResponse<PayItemRes> payItem(FrontRequest<PayItemReq> param) {
    log.info("就诊处方详情查询请求入参：" + JSON.toJSONString(param));
    try {
      PayItemReq body = param.getBody();
      //请求入参
      Map<String, Object> outPatientInfoMapReq = new HashMap<String, Object>();
      // beginTime and endTime are both admDate, so the window is that one day as the remote side
      // reads it.
      outPatientInfoMapReq.put("beginTime", (body.getAdmDate()));
      outPatientInfoMapReq.put("cardNo", (body.getCardNo()));
      outPatientInfoMapReq.put("chargeFlag", "0");
      outPatientInfoMapReq.put("endTime", (body.getAdmDate()));
      outPatientInfoMapReq.put("clinicCode", "");
      String url = null;
      if ("130215".equals(param.getOrganCode())) {
        url = "https://api.hospital-north.example/sync//v1/sync/advice/unpay";
      } else if ("130214".equals(param.getOrganCode())) {
        url = "http://gateway.hospital-south.example:8081/sync//v1/sync/query/orderInfo";
      } else {
        return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
      }
      log.info("【0601】-查询门诊医嘱-详情 IN====>>> " + JSONObject.toJSONString(outPatientInfoMapReq));
      String outPatientInfoMapRes = HttpUtils.postNew(url, JSONObject.toJSONString(outPatientInfoMapReq));
      log.info("【0601】-查询门诊医嘱-详情 OUT====>>> " + outPatientInfoMapRes);
      GetOutPatientAdmResDTO response = JSON.parseObject(outPatientInfoMapRes, GetOutPatientAdmResDTO.class);
      log.info("查询门诊医嘱-详情 parseObject转换后出参====>>> " + JSONObject.toJSONString(response));
      if (!SUCCESS_FLAG.equals(response.getCode())) {
        return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, response.getMessage());
      }
      //剔除未选中的处方
      List<GetOutPatientAdmResItemDTO> getOutPatientAdmResItemDTOList = response.getData();
      // Removes rows from the parsed list in place. With admId "R1", rows R1, R2, R1 leave two R1
      // rows. Unlike getAdmission there is no deduplication, so each matching row becomes its own
      // entry. A row with a null recipe number throws.
      getOutPatientAdmResItemDTOList.removeIf(item -> !item.getRecipeNo().equals(body.getAdmId()));
      log.info("查询门诊医嘱-详情 parseObject转换后出参-去除非选中处方====>>> " + JSONObject.toJSONString(getOutPatientAdmResItemDTOList));

      PayItemRes payItemRes = new PayItemRes();
      ArrayList<PayItemResDatas> payItemResDatas = new ArrayList<>();
      getOutPatientAdmResItemDTOList.stream().forEach(item -> {
        PayItemResDatas payItemResData = new PayItemResDatas();
        // Money is rounded half-up to two places before being turned into a string, so a totalCost
        // of 12.345 becomes "12.35"; a null cost or price throws.
        payItemResData.setAmount(String.valueOf(item.getTotalCost().setScale(2, RoundingMode.HALF_UP)));
        payItemResData.setItemType(item.getTradeName());
        // Here admId is the clinic code, while the recipe number goes into prescriptionNo on the
        // item.
        payItemResData.setAdmId(item.getClinicCode());
        // Every data entry holds a list with exactly one item, whose sum equals the entry's
        // amount.
        ArrayList<PayItemResItems> items = new ArrayList<>();
        PayItemResItems payItemResItems = new PayItemResItems();
        payItemResItems.setId(item.getItemCode());
        payItemResItems.setPrice(String.valueOf(item.getUnitPrice().setScale(2, RoundingMode.HALF_UP)));
        payItemResItems.setDesc(item.getTradeName());
        payItemResItems.setQty(item.getQty());
        payItemResItems.setUnit(item.getUnit());
        payItemResItems.setSum(String.valueOf(item.getTotalCost().setScale(2, RoundingMode.HALF_UP)));
        payItemResItems.setPrescriptionNo(item.getRecipeNo());
        payItemResItems.setItemType(item.getTradeName());
        items.add(payItemResItems);
        payItemResData.setItems(items);
        payItemResDatas.add(payItemResData);
      });
      payItemRes.setDatas(payItemResDatas);
      return FrontResponse.success(param.getTransactionId(), payItemRes);
    } catch (Exception e) {
      e.printStackTrace();
      log.info("就诊处方详情查询请求异常 {}", e.getMessage());
      return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "就诊处方详情查询请求异常");
    }
  }

  /**
   * Sends the paid order to the charge endpoint of the hospital selected by organ code and returns
   * the first invoice number as the receipt id.
   */
  @Override
  public FrontResponse<ComfirmPayNewRes> comfirmPay(FrontRequest<ComfirmPayNewReq> param) {
    log.info("门诊缴费支付请求入参：" + JSON.toJSONString(param));
    try {
      ComfirmPayNewReq body = param.getBody();
      //请求入参
      Map<String, Object> outPatientChargeMapReq = new HashMap<String, Object>();
      // agtOrderNo comes from the payment reply's orderid and orderNo from its posid. A null
      // respmsg throws and ends in the catch.
      outPatientChargeMapReq.put("agtOrderNo", (body.getRespmsg().getOrderid()));
      outPatientChargeMapReq.put("cardNo", (body.getCardNo()));
      outPatientChargeMapReq.put("clinicCode", (body.getId()));
      outPatientChargeMapReq.put("operType", "6");
      outPatientChargeMapReq.put("orderNo", (body.getRespmsg().getPosid()));
      outPatientChargeMapReq.put("payWay", (body.getPaychannel()));
      // The payment string is parsed as a BigDecimal, so a non-numeric value throws
      // NumberFormatException. The same amount is also sent as the recipe entry's totalCost and,
      // for organ 130215, as payAmount.
      outPatientChargeMapReq.put("totalCost", new BigDecimal(body.getRespmsg().getPayment()));
      String url = null;
      if ("130215".equals(param.getOrganCode())) {
        // For organ 130215, the params map carries the full payment with a zero discount. A single
        // recipe entry holds all prescription numbers as one value.
        outPatientChargeMapReq.put("operCode", "4356");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("payAmount", new BigDecimal(body.getRespmsg().getPayment()));
        params.put("disAmount", 0);
        outPatientChargeMapReq.put("params", params);
        List<Map<String, Object>> recipeslst = new ArrayList<>();
        Map<String, Object> recipes = new HashMap<String, Object>();
        recipes.put("recipeNo", body.getPrescriptionNos());
        recipes.put("totalCost", new BigDecimal(body.getRespmsg().getPayment()));
        recipeslst.add(recipes);
        outPatientChargeMapReq.put("recipes", recipeslst);
        url = "https://api.hospital-north.example/sync/";
      } else if ("130214".equals(param.getOrganCode())) {
        // For organ 130214, the params map carries the payment time from accdate and an empty
        // userId. The recipe entry adds the clinic code and an empty orders list, and an empty
        // visitSeq is also sent.
        outPatientChargeMapReq.put("operCode", "HLWYY");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("payTime", body.getRespmsg().getAccdate());
        params.put("userId", "");
        outPatientChargeMapReq.put("params", params);
        List<Map<String, Object>> recipeslst = new ArrayList<>();
        Map<String, Object> recipes = new HashMap<String, Object>();
        recipes.put("clinicCode", body.getId());
        recipes.put("recipeNo", body.getPrescriptionNos());
        recipes.put("totalCost", new BigDecimal(body.getRespmsg().getPayment()));
        List<Map<String, Object>> orders = new ArrayList<>();
        recipes.put("orders", orders);
        recipeslst.add(recipes);
        outPatientChargeMapReq.put("recipes", recipeslst);
        outPatientChargeMapReq.put("visitSeq", "");
        url = "http://gateway.hospital-south.example:8081/sync/";
      } else {
        return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
      }

      log.info("【0304】 医嘱收费 IN====>>> " + JSONObject.toJSONString(outPatientChargeMapReq));
      // Both branches set only a base URL, and the charge path is appended here for either
      // hospital.
      String outPatientChargeMapRes = HttpUtils.postNew(url + "/v1/treat/recipe/charge", JSONObject.toJSONString(outPatientChargeMapReq));
      log.info("【0304】 医嘱收费 OUT====>>> " + outPatientChargeMapRes);
      // The reply is read as a generic JSON object rather than a DTO, because only code, message
      // and the first data element are needed.
      cn.hutool.json.JSONObject json = new cn.hutool.json.JSONObject(outPatientChargeMapRes);
      if (!SUCCESS_FLAG.equals(json.getStr("code"))) {
        return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, json.getStr("message"));
      }
      ComfirmPayNewRes comfirmPayNewRes = new ComfirmPayNewRes();
      JSONArray dataJsonArray = json.getJSONArray("data");
      // Only the first data element is read. An empty or missing data array, or a non-object
      // element, throws and returns the generic payment error.
      cn.hutool.json.JSONObject dataObject = (cn.hutool.json.JSONObject) dataJsonArray.get(0);
      comfirmPayNewRes.setReceiptId(dataObject.getStr("invoiceNo"));
      return FrontResponse.success(param.getTransactionId(), comfirmPayNewRes);
    } catch (Exception e) {
      // Reaching this point means the charge call may or may not have been applied remotely, and
      // the caller only receives the generic message.
      e.printStackTrace();
      log.info("门诊缴费支付请求异常 {}", e.getMessage());
      return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "门诊缴费支付请求异常");
    }
  }
}
