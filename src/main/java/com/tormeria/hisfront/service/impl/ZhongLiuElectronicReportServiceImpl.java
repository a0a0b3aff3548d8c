/*
 * Queries a gateway over HTTP for lab-test and examination reports, then reshapes its answers into
 * the front-end response types. The two list methods post a JSON body keyed by card number and
 * credential number. Each checks the gateway's code against SUCCESS_FLAG, drops reports whose
 * report time fails a test against a cutoff 180 days back, and copies selected fields into
 * GetReportListsData rows. The two detail methods take a report number from the request. The lab
 * call and the ECG branch return the raw response body as Base64; the other examination branch
 * parses JSON and maps its first record. Each method wraps its work in one try block, so any
 * exception becomes an error FrontResponse carrying the request's transaction id.
 */
package com.tormeria.hisfront.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.hisfront.service.ZhongLiuElectronicReportService;
import com.tormeria.hisfront.utils.DataUtils;
import com.tormeria.hisfront.utils.FileUtils;
import com.tormeria.hisfront.utils.HttpUtils;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.dto.GetReportLists;
import his.pojo.vo.dto.GetReportListsResDTO;
import his.pojo.vo.dto.PacsReportListDTO;
import his.pojo.vo.dto.PacsReportListResDTO;
import his.pojo.vo.report.GetReportListsReq;
import his.pojo.vo.report.GetReportListsRes;
import his.pojo.vo.report.LisReportListReq;
import his.pojo.vo.report.LisReportListRes;
import his.pojo.vo.report.PacsReportListReq;
import his.pojo.vo.report.PacsReportListRes;
import his.pojo.vo.report.datas.GetReportListsData;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @ClassName : ZhongLiuElectronicReportServiceImpl
 * @Description 电子报告查询接口
 */
@Service
public class ZhongLiuElectronicReportServiceImpl implements ZhongLiuElectronicReportService {

    private final static Logger log = LoggerFactory.getLogger(ZhongLiuElectronicReportServiceImpl.class);

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 大小
     */
    public static final int MAP_SIZE = 1;

    /**
     * Success code expected in the gateway's code field. It is compared with equals, so a null or
     * missing code counts as failure. It is also passed as the second argument of every
     * FrontResponse.error call below.
     */
    public static final String SUCCESS_FLAG = "0";

    /**
     * 查询电子报告检验列表
     */
    @Override
    public FrontResponse<GetReportListsRes> getJYReportLists(FrontRequest<GetReportListsReq> param) {
        log.info("查询电子报告JY列表请求入参："+ JSON.toJSONString(param));
        try {
            GetReportListsReq body = param.getBody();
            // Body for the lis list endpoint: page 0, a one-element cardNos list holding the card
            // number, the credential number as idenNo, type "3", an empty patientNos list and an
            // empty name. Unlike getJCReportLists, no size is sent.
            Map<String,Object> JYListMapReq = new HashMap<String,Object>();
            List cardNos = new ArrayList<>();
            cardNos.add(0,body.getCardNo());
            JYListMapReq.put("page",0);
            JYListMapReq.put("cardNos",cardNos);
            JYListMapReq.put("idenNo",body.getCredNo());
            JYListMapReq.put("type","3");
            List patientNos = new ArrayList<>();
            JYListMapReq.put("patientNos",patientNos);
            JYListMapReq.put("name","");
            log.info("【0401】-查询检验结果列表 IN====>>> " + JSONObject.toJSONString(JYListMapReq));
            // Blocking POST of the JSON body; the raw response string is logged in full before it
            // is parsed.
            String JYListMapRes = HttpUtils.postNew("http://gateway.example:8081/sync//v1/lis/report/list", JSONObject.toJSONString(JYListMapReq));
            log.info("【0401】-查询检验结果列表 OUT====>>> " + JYListMapRes);
            GetReportListsResDTO response = JSON.parseObject(JYListMapRes, GetReportListsResDTO.class);

            log.info("查询检验结果列表 parseObject转换后出参====>>> " + JSONObject.toJSONString(response));
            // Any code other than "0" ends the call here and returns the gateway's own message
            // instead of a list.
            if (!SUCCESS_FLAG.equals(response.getCode())) {
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG,
                        response.getMessage());
            }
            List<GetReportLists> getReportLists = response.getData();
            // 按报告时间与180天前的日期过滤报告
            String starDate = DataUtils.dateToSimpleString(DataUtils.getDateBefore(new Date(), 180));
            log.info("150天前====>>> {}", starDate);
            // removeIf edits the parsed list in place. Each report time is first normalised by
            // dealDateFormat, then passed to judgeTime with the cutoff; reports for which
            // judgeTime returns true are dropped. A null data list throws here and ends in the
            // catch block's generic error.
            getReportLists.removeIf(reportInfo -> DataUtils.judgeTime(DataUtils.dealDateFormat(reportInfo.getReportTime()), starDate));
            log.info("查询检验结果列表-过滤后====>>> " + JSONObject.toJSONString(getReportLists));
            GetReportListsRes getReportListsRes = new GetReportListsRes();
            List<GetReportListsData> datas = new ArrayList<>();
            for (GetReportLists reportInfoDTO : getReportLists) {
                GetReportListsData getReportListsData = new GetReportListsData();
                // reportNo carries the gateway's inspectCode; lisReportList forwards a request's
                // reportNo as inspectionId.
                getReportListsData.setReportNo(reportInfoDTO.getInspectCode());
                getReportListsData.setReportName(reportInfoDTO.getItemName());
                getReportListsData.setReportType(reportInfoDTO.getReportType());
                getReportListsData.setReportDate(DataUtils.dealDateFormat(reportInfoDTO.getReportTime()));
                getReportListsData.setSpecName(reportInfoDTO.getSampleClassDn());
                // authTime is taken from receiveTime.
                getReportListsData.setAuthTime(DataUtils.dealDateFormat(reportInfoDTO.getReceiveTime()));
                getReportListsData.setAuthUser(reportInfoDTO.getCheckPerson());
                getReportListsData.setRecUser(reportInfoDTO.getInspectPerson());
                getReportListsData.setDoctorName(reportInfoDTO.getRequisitionPerson());
                getReportListsData.setDeptName(reportInfoDTO.getDeptName());
                // recTime and colTime both take sampleTime when it is present and receiveTime
                // otherwise, so the two fields always hold the same value.
                if (null != reportInfoDTO.getSampleTime()) {
                    getReportListsData.setRecTime(DataUtils.dealDateFormat(reportInfoDTO.getSampleTime()));
                    getReportListsData.setColTime(DataUtils.dealDateFormat(reportInfoDTO.getSampleTime()));
                } else {
                    getReportListsData.setRecTime(DataUtils.dealDateFormat(reportInfoDTO.getReceiveTime()));
                    getReportListsData.setColTime(DataUtils.dealDateFormat(reportInfoDTO.getReceiveTime()));
                }
                datas.add(getReportListsData);
            }
            getReportListsRes.setDatas(datas);
            return FrontResponse.success(param.getTransactionId(), getReportListsRes);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("查询电子报告JY列表异常{}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG,
                    "查询电子报告JY列表异常");
        }
    }

    /**
     * 查询电子报告检查列表
     */
    @Override
    public FrontResponse<GetReportListsRes> getJCReportLists(FrontRequest<GetReportListsReq> param) {
        log.info("JC查询电子报告列表请求入参："+JSON.toJSONString(param));
        try {
            GetReportListsReq body = param.getBody();
            // Same shape as the lab request, but it asks for page 0 with size 999 and sends
            // neither patientNos nor name.
            Map<String,Object> JCListMapReq = new HashMap<String,Object>();
            List cardNos = new ArrayList<>();
            cardNos.add(0,body.getCardNo());
            JCListMapReq.put("cardNos",cardNos);
            JCListMapReq.put("page",0);
            JCListMapReq.put("idenNo",body.getCredNo());
            JCListMapReq.put("size",999);
            JCListMapReq.put("type","3");
            log.info("【0501】-查询检查结果列表 IN====>>> " + JSONObject.toJSONString(JCListMapReq));
            String JCListMapRes = HttpUtils.postNew("http://gateway.example:8081/sync//v1/pacs/report/list", JSONObject.toJSONString(JCListMapReq));
            log.info("【0501】-查询检查结果列表 OUT====>>> " + JCListMapRes);
            GetReportListsResDTO response = JSON.parseObject(JCListMapRes, GetReportListsResDTO.class);
            if (!SUCCESS_FLAG.equals(response.getCode())) {
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG,
                        response.getMessage());
            }
            List<GetReportLists> getReportLists = response.getData();
            String starDate = DataUtils.dateToSimpleString(DataUtils.getDateBefore(new Date(), 180));
            log.info("150天前====>>> {}", starDate);
            // Same 180-day cutoff and in-place removal as in getJYReportLists.
            getReportLists.removeIf(reportInfo -> DataUtils.judgeTime(DataUtils.dealDateFormat(reportInfo.getReportTime()), starDate));
            log.info("查询检验结果列表-过滤后====>>> " + JSONObject.toJSONString(getReportLists));

            GetReportListsRes getReportListsRes = new GetReportListsRes();
            List<GetReportListsData> datas = new ArrayList<>();
            for (GetReportLists reportInfoDTO : getReportLists) {
                GetReportListsData getReportListsData = new GetReportListsData();
                // Only number, name, type and date are filled here. reportNo is checkSerialNo, the
                // value pacsReportList sends as checkserialnums.
                getReportListsData.setReportNo(reportInfoDTO.getCheckSerialNo());
                getReportListsData.setReportName(reportInfoDTO.getItemName());
                getReportListsData.setReportType(reportInfoDTO.getReportType());
                getReportListsData.setReportDate(DataUtils.dealDateFormat(reportInfoDTO.getReportTime()));
                datas.add(getReportListsData);
            }
            getReportListsRes.setDatas(datas);
            return FrontResponse.success(param.getTransactionId(),getReportListsRes);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("查询电子报告JC列表异常 {}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG,
                    "查询电子报告JC列表异常");
        }
    }

    /**
     * 查询检验报告详情
     */
    @Override
    public FrontResponse<LisReportListRes> lisReportList(FrontRequest<LisReportListReq> param) {
        log.info("查询检验报告详情求入参："+JSON.toJSONString(param));
        try {
            LisReportListReq body = param.getBody();
            // GET parameters: a fixed hosId, the report number as inspectionId and an empty type.
            Map<String,String> JYDetailMapReq = new HashMap<String,String>();
            JYDetailMapReq.put("hosId","61010800");
            JYDetailMapReq.put("inspectionId",body.getReportNo());
            JYDetailMapReq.put("type","");
            log.info("【0402】-查询检验结果详情 IN====>>> " + JSONObject.toJSONString(JYDetailMapReq));
            InputStream JYDetailMapRes = HttpUtils.getNew("http://gateway.example:8081/sync//v1/lis/report/detail", JYDetailMapReq);
            // The whole response body is read into one Base64 string. No code field is checked on
            // this path, so any body that can be read becomes a success response.
            String base64FromInputStream = FileUtils.getBase64FromInputStream(JYDetailMapRes);
            log.info("【0402】-查询检验结果详情 OUT====>>> " + base64FromInputStream);
            LisReportListRes lisReportListRes = new LisReportListRes();
            // reportNo is reused to carry the Base64 content rather than a report number.
            lisReportListRes.setReportNo(base64FromInputStream);
            return FrontResponse.success(param.getTransactionId(),lisReportListRes);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("查询检验报告详情异常{}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG,
                    "查询检验报告详情异常");
        }
    }


    /**
     * 查询检查报告详情
     */
    @Override
    public FrontResponse<PacsReportListRes> pacsReportList(FrontRequest<PacsReportListReq> param) {
        log.info("查询检查报告详情求入参：" + JSON.toJSONString(param));
        try {
            PacsReportListReq body = param.getBody();
            PacsReportListRes pacsReportListRes = new PacsReportListRes();
            Map<String, Object> JCDetailMapReq = new HashMap<>();
            // reportType "0001" selects the ECG picture endpoint. Any other value, including null,
            // takes the regular pacs detail path.
            if ("0001".equals(body.getReportType())) {
                JCDetailMapReq.put("checkserialnums", body.getReportNo());
                log.info("【0504】-查询检查结果详情 IN====>>> " + JSONObject.toJSONString(JCDetailMapReq));
                // checkserialnums is sent twice: URL-encoded in the query string and again in the
                // JSON body.
                InputStream JCDetailMapRes = HttpUtils.postInputStream("http://gateway.example:8081/sync//v1/pacs/ecg/report/picture/detail?checkserialnums=" + encodeQueryValue(JCDetailMapReq.get("checkserialnums")), JSONObject.toJSONString(JCDetailMapReq));
                log.info("【0504】-查询检查结果详情 OUT====>>> " + JCDetailMapRes);
                // The picture response is returned as Base64 in checkResult; no other field is
                // filled on this branch.
                String base64FromInputStream = FileUtils.getBase64FromInputStream(JCDetailMapRes);
                pacsReportListRes.setCheckResult(base64FromInputStream);
            } else {
                JCDetailMapReq.put("checkserialnums", body.getReportNo());
                // hosId is sent empty, both in the query string and in the body.
                JCDetailMapReq.put("hosId", "");
                log.info("【0502】-查询检查结果详情 IN====>>> " + JSONObject.toJSONString(JCDetailMapReq));
                String JCDetailMapRes = HttpUtils.postNew("http://gateway.example:8081/sync//v1/pacs/report/detail?checkserialnums=" + encodeQueryValue(JCDetailMapReq.get("checkserialnums")) + "&hosId=" + encodeQueryValue(JCDetailMapReq.get("hosId")), JSONObject.toJSONString(JCDetailMapReq));
                log.info("【0502】-查询检查结果详情 OUT====>>> " + JCDetailMapRes);
                PacsReportListResDTO response = JSON.parseObject(JCDetailMapRes, PacsReportListResDTO.class);
                if (!SUCCESS_FLAG.equals(response.getCode())) {
                    return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, response.getMessage());
                }
                // Only the first record is used. An empty or null data list throws here and ends
                // in the generic error below.
                PacsReportListDTO pacsReportListDTO = response.getData().get(0);
                // doctorName and authUser both come from checkDocName, and authTime comes from
                // studyTime.
                pacsReportListRes.setDoctorName(pacsReportListDTO.getCheckDocName());
                pacsReportListRes.setAuthTime(pacsReportListDTO.getStudyTime());
                pacsReportListRes.setCheckResult(pacsReportListDTO.getReportDiagnose());
                pacsReportListRes.setAuthUser(pacsReportListDTO.getCheckDocName());
                pacsReportListRes.setCheckDesc(pacsReportListDTO.getReportDescribe());
            }
            return FrontResponse.success(param.getTransactionId(), pacsReportListRes);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("查询检查报告详情异常 {}", e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG,
                    "查询检查报告详情异常");
        }
    }

    /**
     * Form-encodes a value as UTF-8 for use in a query string, so "12 34" becomes "12+34".
     * String.valueOf turns null into the text "null", which is encoded as is. The checked
     * exception comes from the URLEncoder signature; UTF-8 is a charset every JVM must support.
     */
    private static String encodeQueryValue(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
