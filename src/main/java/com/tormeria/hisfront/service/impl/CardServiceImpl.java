/*
 * Registers and looks up patient visit cards by forwarding each request to one of two hospital
 * HTTP endpoints and turning the JSON reply into a front-end response object. Each public method
 * takes the body out of the FrontRequest and builds a payload. It posts that payload through
 * HttpUtils.postNew, checks the reply's code field against SUCCESS_FLAG, and copies chosen fields
 * into a result VO. FrontResponse then wraps the VO with the request's transaction id. Birth date,
 * sex and province come from the identity number through hutool's IdcardUtil and DobUtils, not
 * from the reply. No state is shared between calls apart from constants, and every exception is
 * caught and returned as an error response.
 */
package com.tormeria.hisfront.service.impl;

import cn.hutool.core.util.IdcardUtil;
import cn.hutool.json.JSONArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.hisfront.service.ICardService;
import com.tormeria.hisfront.utils.DobUtils;
import com.tormeria.hisfront.utils.HttpUtils;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.card.QueryCardInfoReqVO;
import his.pojo.vo.card.QueryCardInfoResVO;
import his.pojo.vo.card.RegisteredCardReqVO;
import his.pojo.vo.card.RegisteredCardResVO;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CardServiceImpl implements ICardService {

    private static final Logger log = LoggerFactory.getLogger(CardServiceImpl.class);

    /**
     * Only a reply whose code field is exactly this string counts as success. The same string is
     * also passed as the code argument of every FrontResponse.error call in this class.
     */
    public static final String SUCCESS_FLAG = "0";




    /**
     * 注册就诊卡
     * @param param
     * @return
     */
    @Override
    public FrontResponse<RegisteredCardResVO> registerCard(FrontRequest<RegisteredCardReqVO> param){
        log.info("注册就诊卡入参："+JSON.toJSONString(param));
        try {

            RegisteredCardReqVO body = param.getBody();

            Map<String, String> creatPatientResultMapReq = new HashMap<>();
            // Characters at indexes 6 to 13 of an 18-digit identity number are the eight-digit
            // birth date, for example "19900307". A number shorter than 14 characters throws here,
            // and the catch block turns that into the generic registration error.
            creatPatientResultMapReq.put("birthday", DobUtils.format(body.getCredNo().substring(6, 14)));
            creatPatientResultMapReq.put("cardType", "01");
            creatPatientResultMapReq.put("idenNo", body.getCredNo());
            creatPatientResultMapReq.put("name", body.getName());
            creatPatientResultMapReq.put("operCode", "4356");
            creatPatientResultMapReq.put("phone", body.getTelephone());

            // Hutool returns 1 for a male holder, so 1 maps to "1" and every other result maps to
            // "2". The response below uses "M"/"F" for the same test.
            creatPatientResultMapReq.put("sexDc", IdcardUtil.getGenderByIdCard(body.getCredNo()) == 1 ? "1" : "2");

            String post = HttpUtils.postNew("https://portal-one.example/sync//v1/pat/account/create", JSONObject.toJSONString(creatPatientResultMapReq));
            log.info("就诊卡注册出参====>>> " + post);
            cn.hutool.json.JSONObject json = new cn.hutool.json.JSONObject(post);
            // Any code other than exactly "0", including a missing code, returns an error carrying
            // the upstream message. The data fields below are read only after this check passes.
            if (!SUCCESS_FLAG.equals(json.getStr("code"))){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, json.getStr("message"));
            }
            // The card number and patient id are the only values taken from the reply's data
            // object. A reply without a data object fails when read, and the catch block reports
            // it as a registration error.
            String cardNo = json.getJSONObject("data").getStr("cardNo");
            String patientId = json.getJSONObject("data").getStr("patientId");
            // The identity-derived fields are recomputed from the request instead of being read
            // back. This keeps them equal to what was sent in the create call.
            RegisteredCardResVO registeredCardResVO = new RegisteredCardResVO();
            registeredCardResVO.setCardNo(cardNo);
            registeredCardResVO.setPatientId(patientId);
            registeredCardResVO.setCardType("01");
            registeredCardResVO.setName(body.getName());
            registeredCardResVO.setTelephone(body.getTelephone());
            registeredCardResVO.setCredNo(body.getCredNo());
            registeredCardResVO.setAddress(IdcardUtil.getProvinceByIdCard(body.getCredNo()));
            registeredCardResVO.setDob(DobUtils.format(body.getCredNo().substring(6, 14)));
            registeredCardResVO.setSex(IdcardUtil.getGenderByIdCard(body.getCredNo()) == 1 ? "M" : "F");

            return FrontResponse.success(param.getTransactionId(), registeredCardResVO);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("注册就诊卡异常 {}", e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG,"注册就诊卡异常");
        }
    }
    /**
     * 注册就诊卡
     * @param param
     * @return
     */
    @Override
    public FrontResponse<RegisteredCardResVO> zlRegisterCard(FrontRequest<RegisteredCardReqVO> param){
        // Follows the same flow as registerCard but calls the second endpoint with a fuller
        // payload. That payload adds the province, fixed hospital, nation, contract, payment and
        // occupation codes, and a random password. Here the patient id is read from the reply's
        // markNo field instead of patientId.
        log.info("注册就诊卡入参："+JSON.toJSONString(param));
        try {

            RegisteredCardReqVO body = param.getBody();

              // The map holds Object values because hosId is put in as an int, so it is serialized
              // as a JSON number, not a string.
              Map<String, Object> creatPatientResultMapReq = new HashMap<>();
                creatPatientResultMapReq.put("address",IdcardUtil.getProvinceByIdCard(body.getCredNo()));//省份
                creatPatientResultMapReq.put("birthday",DobUtils.format(body.getCredNo().substring(6, 14)));//出生日期
                creatPatientResultMapReq.put("cardType","01");//卡类别
                creatPatientResultMapReq.put("hosId",61010800);//医院编号
                creatPatientResultMapReq.put("idenNo",body.getCredNo());//证件
                creatPatientResultMapReq.put("name",body.getName());//姓名
                creatPatientResultMapReq.put("national","1");//民族
                creatPatientResultMapReq.put("operCode","HLWYY");//操作员
                creatPatientResultMapReq.put("pactCode","1");//合同单位编码
                // nextInt(1000000) yields 0 to 999999, and %06d left-pads the result to six
                // digits, so 42 becomes "000042". The password is sent only to the upstream and is
                // never copied into the response.
                creatPatientResultMapReq.put("password",String.format("%06d", new SecureRandom().nextInt(1000000)));//密码取6位随机数字
                creatPatientResultMapReq.put("payType","01");//支付类型
                creatPatientResultMapReq.put("phone",body.getTelephone());//手机号
                creatPatientResultMapReq.put("professionDc","24");//职业
                creatPatientResultMapReq.put("sexDc",IdcardUtil.getGenderByIdCard(body.getCredNo()) == 1 ? "1" : "2");//性别

            String post = HttpUtils.postNew("http://gateway-two.example:8081/sync//v1/pat/account/create", JSONObject.toJSONString(creatPatientResultMapReq));
            log.info("就诊卡注册出参====>>> " + post);
            cn.hutool.json.JSONObject json = new cn.hutool.json.JSONObject(post);
            if (!SUCCESS_FLAG.equals(json.getStr("code"))){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, json.getStr("message"));
            }
            String cardNo = json.getJSONObject("data").getStr("cardNo");
            // This endpoint returns the patient identifier under markNo. It goes into the same
            // patientId field that registerCard fills from patientId.
            String patientId = json.getJSONObject("data").getStr("markNo");
            RegisteredCardResVO registeredCardResVO = new RegisteredCardResVO();
            registeredCardResVO.setCardNo(cardNo);
            registeredCardResVO.setPatientId(patientId);
            registeredCardResVO.setCardType("01");
            registeredCardResVO.setName(body.getName());
            registeredCardResVO.setTelephone(body.getTelephone());
            registeredCardResVO.setCredNo(body.getCredNo());
            registeredCardResVO.setAddress(IdcardUtil.getProvinceByIdCard(body.getCredNo()));
            registeredCardResVO.setDob(DobUtils.format(body.getCredNo().substring(6, 14)));
            registeredCardResVO.setSex(IdcardUtil.getGenderByIdCard(body.getCredNo()) == 1 ? "M" : "F");

            return FrontResponse.success(param.getTransactionId(), registeredCardResVO);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("注册就诊卡异常 {}", e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG,"注册就诊卡异常");
        }
    }

    @Override
    public FrontResponse<QueryCardInfoResVO> queryCardInfo(FrontRequest<QueryCardInfoReqVO> param) {
        // Looks up a card by identity number and name. The organ code decides which endpoint base
        // is used, and any code other than the two listed fails before a request is made.
        log.info("根据身份证查询就诊卡："+JSON.toJSONString(param));
        try {
            QueryCardInfoReqVO body = param.getBody();

            Map<String, String> queryPatientResultMapReq = new HashMap<>();
            queryPatientResultMapReq.put("idenNo", body.getCredNo());
            queryPatientResultMapReq.put("name",  body.getName());
            // 按机构编码选择院方接口地址
            String url =  null;
            if ("130215".equals(param.getOrganCode())) {
                url = "https://portal-one.example/sync/";
            } else if ("130214".equals(param.getOrganCode())) {
                url = "http://gateway-two.example:8081/sync/";
            } else {
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
            }
            log.info("0101-根据身份证查询就诊卡入参====>>> {} ", queryPatientResultMapReq);
            // The base URL already ends in a slash, so the path is appended without one. The
            // identity number and name are sent both in the query string and in the JSON body.
            String querypost = HttpUtils.postNew(url+"v1/pat/card/list?idenno="+body.getCredNo()+"&name="+body.getName(), JSONObject.toJSONString(queryPatientResultMapReq));
            log.info("0101-根据身份证查询就诊卡====>>> " + querypost);

            cn.hutool.json.JSONObject json = new cn.hutool.json.JSONObject(querypost);
            if (!SUCCESS_FLAG.equals(json.getStr("code"))){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, json.getStr("message"));
            }

            JSONArray dataJsonArray = json.getJSONArray("data");
            // An empty card list is reported as "no card found" and not as a success with empty
            // fields.
            if (dataJsonArray.isEmpty()){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未查询到就诊卡");
            }
            // Only the first card is used when several match. An element that is not a JSON object
            // causes a ClassCastException, which the catch block turns into the query error.
            cn.hutool.json.JSONObject dataObject =   (cn.hutool.json.JSONObject) dataJsonArray.get(0);
            QueryCardInfoResVO queryCardInfoResVO = new QueryCardInfoResVO();
            queryCardInfoResVO.setCardNo(dataObject.getStr("cardNo"));
            queryCardInfoResVO.setPatientId(dataObject.getStr("markNo"));
            // The credential type, card type and empty telephone are fixed values. Only the card
            // number and the markNo patient id come from the reply, and the rest is derived from
            // the request.
            queryCardInfoResVO.setCredType("01");
            queryCardInfoResVO.setCardType("1702");
            queryCardInfoResVO.setTelephone("");
            queryCardInfoResVO.setCredNo(body.getCredNo());
            queryCardInfoResVO.setAddress(IdcardUtil.getProvinceByIdCard(body.getCredNo()));
            queryCardInfoResVO.setDob(DobUtils.format(body.getCredNo().substring(6, 14)));
            queryCardInfoResVO.setSex(IdcardUtil.getGenderByIdCard(body.getCredNo()) == 1 ? "M" : "F");
            queryCardInfoResVO.setName(body.getName());

            return FrontResponse.success(param.getTransactionId(), queryCardInfoResVO);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("查询就诊卡异常 {}", e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG,"查询就诊卡异常");
        }
    }

    @Override
    public FrontResponse<QueryCardInfoResVO> queryCardInfoNew(FrontRequest<QueryCardInfoReqVO> param){
        // Looks up a card by card number. Unlike queryCardInfo, the name, phone and identity
        // number are read from the reply, because the request carries only the card number.
        log.info("根据卡号查询就诊卡："+ JSON.toJSONString(param));
        try {
            QueryCardInfoReqVO body = param.getBody();

            Map<String, String> queryPatientByCardNoMapReq = new HashMap<>();
            queryPatientByCardNoMapReq.put("cardno", body.getCardNo());
            // 按机构编码选择院方接口地址
            String url =  null;
            if ("130215".equals(param.getOrganCode())) {
                url = "https://portal-one.example/sync/";
            } else if ("130214".equals(param.getOrganCode())) {
                url = "http://gateway-two.example:8081/sync/";
            } else {
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
            }
            log.info("0103-根据就诊卡号查询就诊卡 IN====>>> {} ", queryPatientByCardNoMapReq);
            String queryPatientByCard = HttpUtils.postNew(url+"/v1/pat/info/get?cardno="+body.getCardNo(), JSONObject.toJSONString(queryPatientByCardNoMapReq));
            log.info("0103-根据就诊卡号查询就诊卡 OUT====>>> " + queryPatientByCard);
            cn.hutool.json.JSONObject json = new cn.hutool.json.JSONObject(queryPatientByCard);
            if (!SUCCESS_FLAG.equals(json.getStr("code"))){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, json.getStr("message"));
            }
            cn.hutool.json.JSONObject dataObject = json.getJSONObject("data");
            QueryCardInfoResVO queryCardInfoResVO = new QueryCardInfoResVO();
            queryCardInfoResVO.setCardNo(dataObject.getStr("cardNo"));
            // The organ code is checked a second time because the two endpoints name the patient
            // id differently, patientId versus markNo. Other codes never reach this point because
            // of the early return above, so no third branch is needed.
            if ("130215".equals(param.getOrganCode())) {
                queryCardInfoResVO.setPatientId(dataObject.getStr("patientId"));
                queryCardInfoResVO.setCredNo(dataObject.getStr("idNo"));
            } else if ("130214".equals(param.getOrganCode())) {
                queryCardInfoResVO.setPatientId(dataObject.getStr("markNo"));
                queryCardInfoResVO.setCredNo(dataObject.getStr("idNo"));
            }
            queryCardInfoResVO.setTelephone(dataObject.getStr("phone"));
            queryCardInfoResVO.setName(dataObject.getStr("name"));

            return FrontResponse.success(param.getTransactionId(), queryCardInfoResVO);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("查询就诊卡异常 {}", e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG,"查询就诊卡异常");
        }
    }





}
