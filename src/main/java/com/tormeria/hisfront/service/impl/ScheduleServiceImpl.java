/*
 * Serves three hospital-schedule queries for a front end by forwarding each request to an upstream
 * HIS gateway over HTTP POST and mapping the JSON reply into front-end items. Each public method
 * picks the gateway base address (and, where sent, a hosId) from the request's organ code, and
 * returns an error response for any code other than "130215" or "130214". Each upstream reply is
 * first read with hutool's JSONObject to check that "code" equals "0". It is then parsed again
 * with fastjson into a DTO whose list is copied field by field into the result. getSchedule also
 * calls queryTimeItems once per schedule, only for organ code "130214", to fetch per-time-slot
 * counts, and each public method turns any exception into an error FrontResponse carrying the
 * transaction id.
 */
package com.tormeria.hisfront.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.hisfront.service.ScheduleService;
import com.tormeria.hisfront.utils.HttpUtils;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.dto.GetDeptDoctorInfoResDTO;
import his.pojo.vo.dto.GetDeptDoctorInfoResItemsDTO;
import his.pojo.vo.dto.GetDeptScheduleResDTO;
import his.pojo.vo.dto.GetDeptScheduleResItemsDTO;
import his.pojo.vo.dto.GetDocTimeItemDTO;
import his.pojo.vo.dto.GetScheduleItemDTO;
import his.pojo.vo.dto.GetScheduleResDTO;
import his.pojo.vo.schedule.GetDeptDoctorInfoReqVO;
import his.pojo.vo.schedule.GetDeptDoctorInfoResVO;
import his.pojo.vo.schedule.GetDeptScheduleReqVO;
import his.pojo.vo.schedule.GetDeptScheduleResVO;
import his.pojo.vo.schedule.GetScheduleReqVO;
import his.pojo.vo.schedule.GetScheduleResVO;
import his.pojo.vo.schedule.items.GetDeptDoctorInfoResItems;
import his.pojo.vo.schedule.items.GetDeptScheduleResItems;
import his.pojo.vo.schedule.items.GetScheduleResItems;
import his.pojo.vo.schedule.items.TimeArrangeItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Holds no per-request state: the only fields are the logger and a constant, so every value a
 * method builds lives in locals and lambdas.
 */
@Service
public class ScheduleServiceImpl implements ScheduleService {

    private static final Logger log = LoggerFactory.getLogger(ScheduleServiceImpl.class);

    /**
     * Upstream success code, compared against the "code" field of each HIS reply; the same value
     * is also passed as the second argument to each FrontResponse.error call in this class.
     */
    public static final String SUCCESS_FLAG = "0";

    /**
     * Lists departments with schedules by posting a single hosId to the department query endpoint,
     * and returns one item per entry in the reply's data list.
     */
    @Override
    public FrontResponse<GetDeptScheduleResVO> getDeptSchedule(FrontRequest<GetDeptScheduleReqVO> param) {
        log.info("查询科室信息接口入参："+JSON.toJSONString(param));
        try {
            GetDeptScheduleReqVO body = param.getBody();
            //封装请求参数
            Map<String, String> queryPaibanDeptMapReq = new HashMap<>();
            queryPaibanDeptMapReq.put("hosId", "61011900");

            //按机构编码选择请求地址
            String url = null;
            // equals is called on the literal, so a null organ code falls through to the error
            // branch instead of throwing.
            if ("130215".equals(param.getOrganCode())){
                url="https://portal-a.example/sync//v1/offclinic/schema/query/dept?hosId=61011900";
            }else if ("130214".equals(param.getOrganCode())){
                url="http://gateway.portal-b.example:8081/sync//v1/offclinic/schema/query/dept?hosId=61010800";
            }else {
                // Unknown organ code returns early, before any HTTP call is made.
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
            }
            log.info("0101-根据身份证查询就诊卡his入参====>>> {} " ,  queryPaibanDeptMapReq);
            // The body is the map serialized by fastjson, {"hosId":"61011900"}; any exception from
            // the call lands in the catch block below.
            String queryPaibanDept = HttpUtils.postNew(url, JSONObject.toJSONString(queryPaibanDeptMapReq));
            log.info("根据医院id查询一周内可排班的科室his出参====>>> " + queryPaibanDept);

            // The hutool parse is used only to read code and message; a reply that is not a JSON
            // object throws here and is reported through the catch block.
            cn.hutool.json.JSONObject json =new cn.hutool.json.JSONObject(queryPaibanDept);
            // Any code other than "0", including a missing one (getStr then yields null), returns
            // the upstream message as the error text.
            if(!SUCCESS_FLAG.equals(json.getStr("code"))){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, json.getStr("message"));
            }
            // Second parse of the same string, with fastjson, into the typed DTO; if data is
            // absent the loop below throws and the catch returns the generic error.
            GetDeptScheduleResDTO response = JSON.parseObject(queryPaibanDept, GetDeptScheduleResDTO.class);
            List<GetDeptScheduleResItemsDTO> getDeptItemsResDTOList = response.getData();
            log.info("根据医院id查询一周内可排班的科室-转换后====>>> " + response);

            GetDeptScheduleResVO getDeptScheduleResVO = new GetDeptScheduleResVO();
            //科室数组（可能多个）
            List<GetDeptScheduleResItems> getDeptScheduleResItems  = new ArrayList<>();
            //科室信息
            getDeptItemsResDTOList.stream().forEach(item -> {
                // One output item per upstream department, kept in upstream order.
                GetDeptScheduleResItems getDeptScheduleRes =  new GetDeptScheduleResItems();
                getDeptScheduleRes.setDeptCode(item.getDeptCode());
                getDeptScheduleRes.setDeptName(item.getDeptName());
                getDeptScheduleRes.setDeptAddress(item.getHosId());
                getDeptScheduleResItems.add(getDeptScheduleRes);
            });
            getDeptScheduleResVO.setItems(getDeptScheduleResItems);
            return FrontResponse.success(param.getTransactionId(), getDeptScheduleResVO);
        } catch (Exception e){
            // Any failure (network, parse, null data) ends here; the stack trace goes to stderr
            // and only the message is logged, at info level.
            e.printStackTrace();
            log.info("查询科室信息异常 {}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "查询科室信息异常");
        }
    }

    /**
     * Lists doctors scheduled in one department between startTime and endTime, posting a paged
     * query with page 0 and size 999 so that a single page is expected to hold every result.
     */
    @Override
    public FrontResponse<GetDeptDoctorInfoResVO> getDeptDoctorInfo(FrontRequest<GetDeptDoctorInfoReqVO> param) {
        log.info("查询科室排班医生接口入参："+JSON.toJSONString(param));
        try {
            GetDeptDoctorInfoReqVO body = param.getBody();
            GetDeptDoctorInfoResVO getDeptDoctorInfoResVO = new GetDeptDoctorInfoResVO();
            List<GetDeptDoctorInfoResItems> getDeptDoctorInfoResItems = new ArrayList<>();
            // The items list is attached before the HTTP call, so the early return for an empty
            // models list still carries an empty list rather than null.
            getDeptDoctorInfoResVO.setItems(getDeptDoctorInfoResItems);
            //封装请求参数
            Map<String, Object> queryPaibanDeptdetailMapReq = new HashMap<>();
            // Sent as the "params" field; an empty map serializes as {}.
            Map<String, Object> params = new HashMap<>();
            queryPaibanDeptdetailMapReq.put("deptCode", body.getDeptCode());
            queryPaibanDeptdetailMapReq.put("endTime", body.getEndTime());
            queryPaibanDeptdetailMapReq.put("startTime", body.getStartTime());
            queryPaibanDeptdetailMapReq.put("size", 999);
            queryPaibanDeptdetailMapReq.put("params", params);
            queryPaibanDeptdetailMapReq.put("page", 0);


            String url = null;
            if ("130215".equals(param.getOrganCode())){
                // Here the hosId travels in the JSON body, chosen per organ code, and url is only
                // the base; the endpoint path is appended at the call.
                queryPaibanDeptdetailMapReq.put("hosId", "61011900");
                url="https://portal-a.example/sync/";
            }else if ("130214".equals(param.getOrganCode())){
                queryPaibanDeptdetailMapReq.put("hosId", "61010800");
                url="http://gateway.portal-b.example:8081/sync/";
            }else {
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
            }

            log.info("0202-查询某个科室的可挂号医生,挂号费,以及号源情况 IN====>>> " + JSONObject.toJSONString(queryPaibanDeptdetailMapReq));

            // The base ends in "/" and the appended path starts with "/", so the final URL has a
            // double slash, the same shape as the literal department URL used above.
            String queryPaibandetailDept = HttpUtils.postNew(url+"/v1/offclinic/schema/dept/detail", JSONObject.toJSONString(queryPaibanDeptdetailMapReq));

            log.info("0202-查询某个科室的可挂号医生,挂号费,以及号源情况 OUT====>>> " + queryPaibandetailDept);


            cn.hutool.json.JSONObject json =new cn.hutool.json.JSONObject(queryPaibandetailDept);
            if(!SUCCESS_FLAG.equals(json.getStr("code"))){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, json.getStr("message"));
            }
            GetDeptDoctorInfoResDTO response = JSON.parseObject(queryPaibandetailDept, GetDeptDoctorInfoResDTO.class);
            // getData() returns an object whose models list holds the doctor entries; an empty
            // list returns success with the empty items list attached earlier.
            List<GetDeptDoctorInfoResItemsDTO> models = response.getData().getModels();
            if (models.size()<=0){
                return FrontResponse.success(param.getTransactionId(), getDeptDoctorInfoResVO);
            }

            log.info("查询科室排班医生接口-转换后====>>> " + response);


            models.stream().forEach(item -> {
                GetDeptDoctorInfoResItems getDeptDoctorInfoRes =  new GetDeptDoctorInfoResItems();
                getDeptDoctorInfoRes.setDoctorTitle(item.getTitleDc());
                getDeptDoctorInfoRes.setDeptCode(item.getDeptCode());
                getDeptDoctorInfoRes.setDeptName(item.getDeptName());
                getDeptDoctorInfoRes.setDoctorDesc(item.getSpecial());
                getDeptDoctorInfoRes.setImage(item.getImage());
                // The fee is turned into text with toString, so a null fee throws and the whole
                // call returns the generic exception error.
                getDeptDoctorInfoRes.setRegFee(item.getRegFee().toString());
                getDeptDoctorInfoRes.setDoctorCode(item.getDocCode());
                getDeptDoctorInfoRes.setDoctorName(item.getDocName());
                // Keeps the first ten characters of scheduleDate; a shorter string throws
                // StringIndexOutOfBoundsException, which the catch turns into an error response.
                getDeptDoctorInfoRes.setScheduleDate(item.getScheduleDate().substring(0,10));
                getDeptDoctorInfoResItems.add(getDeptDoctorInfoRes);
            });
            getDeptDoctorInfoResVO.setItems(getDeptDoctorInfoResItems);
            return FrontResponse.success(param.getTransactionId(), getDeptDoctorInfoResVO);
        } catch (Exception e){
            e.printStackTrace();
            log.info("查询科室排班医生信息异常 {}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "查询科室排班医生信息异常");
        }
    }

    /**
     * Fetches one doctor's schedules in a date range and turns each into an item, adding time
     * slots only for organ code "130214".
     */
    @Override
    public FrontResponse<GetScheduleResVO> getSchedule(FrontRequest<GetScheduleReqVO> param) {
        log.info("查询医生排班接口入参："+JSON.toJSONString(param));
        try {
            GetScheduleReqVO body = param.getBody();
            //封装请求参数
            Map<String, Object> queryDoctorSchemaMapReq = new HashMap<>();
            // The front end's locCode is sent as deptCode, and bgDate and edDate as beginTime and
            // endTime.
            queryDoctorSchemaMapReq.put("deptCode", body.getLocCode());
            queryDoctorSchemaMapReq.put("docCode", body.getDocCode());
            queryDoctorSchemaMapReq.put("beginTime", body.getBgDate());
            queryDoctorSchemaMapReq.put("endTime",body.getEdDate());

            String url = null;
            if ("130215".equals(param.getOrganCode())){
                url="https://portal-a.example/sync/";
            }else if ("130214".equals(param.getOrganCode())){
                url="http://gateway.portal-b.example:8081/sync/";
            }else {
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "未定位到医院");
            }

            log.info("0203-查询医生排班信息his IN====>>> {}", queryDoctorSchemaMapReq);
            // The same four values are sent twice: concatenated into the query string and
            // serialized as the JSON body; a null value appears as the text "null" in the query
            // string.
            String queryDoctorSchemaMapRes = HttpUtils.postNew(url+"/v1/offclinic/schema/doc/info?beginTime="+queryDoctorSchemaMapReq.get("beginTime")+"&endTime="+queryDoctorSchemaMapReq.get("endTime")+"&deptCode="+queryDoctorSchemaMapReq.get("deptCode")+"&docCode="+queryDoctorSchemaMapReq.get("docCode"), JSONObject.toJSONString(queryDoctorSchemaMapReq));
            log.info("0203--查询医生排班信息his OUT====>>> " + queryDoctorSchemaMapRes);

            cn.hutool.json.JSONObject json =new cn.hutool.json.JSONObject(queryDoctorSchemaMapRes);
            if(!SUCCESS_FLAG.equals(json.getStr("code"))){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, json.getStr("message"));
            }
            GetScheduleResDTO response = JSON.parseObject(queryDoctorSchemaMapRes, GetScheduleResDTO.class);
            List<GetScheduleItemDTO> responseData= response.getData();
            // An empty schedule list returns an error response carrying the upstream message,
            // whereas getDeptDoctorInfo returns success for an empty list.
            if (responseData.size()<=0){
                return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, json.getStr("message"));
            }
            GetScheduleResVO getScheduleResVO = new GetScheduleResVO();
            List<GetScheduleResItems> getScheduleResItemsList = new ArrayList<>();
            responseData.stream().forEach(item -> {
                GetScheduleResItems getScheduleResItems =  new GetScheduleResItems();
                getScheduleResItems.setScheduleId(item.getScheduleId());
                getScheduleResItems.setAdmDate(item.getScheduleDate().substring(0,10));
                getScheduleResItems.setLocCode(item.getDeptCode());
                getScheduleResItems.setLocName(item.getDeptName());
                getScheduleResItems.setDocCode(item.getDoctorCode());
                getScheduleResItems.setDocName(item.getDoctorName());
                getScheduleResItems.setScheduleLevelName(item.getRegLevName());
                getScheduleResItems.setRegFee(item.getRegFee());
                getScheduleResItems.setRegTitleCode(item.getDoctorCode());
                getScheduleResItems.setRegTitleName(item.getDoctorName());
                //坐诊地址按科室名称填写
                getScheduleResItems.setAdmLocation(item.getDeptName());
                // The upstream noon value is passed through unchanged as the time range.
                getScheduleResItems.setAdmTimeRange(item.getNoon());
                getScheduleResItems.setEndTime(item.getEndTime());
                getScheduleResItems.setStartTime(item.getStartTime());
                // Both the available and the total count are taken from leftTotalNum; when it is
                // null, both fields stay unset.
                if(null != item.getLeftTotalNum() && null != item.getLeftTotalNum()){
                    getScheduleResItems.setRegAvailable(Integer.valueOf(item.getLeftTotalNum()));
                    getScheduleResItems.setRegTotal(Integer.valueOf(item.getLeftTotalNum()));
                }
                // Every item is flagged as time-arranged (1) whatever the organ code; only organ
                // "130214" fills timeArrangeItems, and the others get an empty list.
                getScheduleResItems.setIsTimeArrange(1);
                getScheduleResItems.setScheduleStatus(item.getWorkStatus());
                List<TimeArrangeItems> timeArrangeItems = new ArrayList<>();
                if ("130214".equals(param.getOrganCode())){//该机构需另查分时号源
                    // For this organ the level name is overwritten with the schedule's type,
                    // replacing the regLevName set above.
                    getScheduleResItems.setScheduleLevelName(item.getType());
                    // Only this schedule is passed, so each schedule gets its own time slots.
                    GetDocTimeItemDTO timeResponse = queryTimeItems(List.of(item));

                    // A null data list in the time-slot reply throws here, and the outer catch
                    // reports the generic schedule error.
                    timeResponse.getData().stream().forEach(timeItem -> {
                        TimeArrangeItems timeArrange = new TimeArrangeItems();
                        timeArrange.setEndTime(timeItem.getEndTime());
                        timeArrange.setStartTime(timeItem.getBeginTime());
                        timeArrange.setTimeRangeSeqNo(timeItem.getTimeSepId());
                        timeArrange.setAvailableTotalNum(timeItem.getOnNum().toString());
                        // The left count is onNum minus onleftNum: onNum 20 and onleftNum 5 give
                        // "15", while the total is "20".
                        Integer availableLeftNum = timeItem.getOnNum() - timeItem.getOnleftNum();
                        timeArrange.setAvailableLeftNum(availableLeftNum.toString());
                        timeArrangeItems.add(timeArrange);
                    });

                }
                // Set even when empty, so callers see an empty list rather than null.
                getScheduleResItems.setTimeArrangeItems(timeArrangeItems);

                getScheduleResItemsList.add(getScheduleResItems);
            });

            getScheduleResVO.setItems(getScheduleResItemsList);
            log.info("查询医生排班信息接口出参====>>> " + JSONObject.toJSONString(getScheduleResVO));
            return FrontResponse.success(param.getTransactionId(), getScheduleResVO);
        } catch (Exception e){
            e.printStackTrace();
            log.info("查询排班信息异常 {}",e.getMessage());
            return FrontResponse.error(param.getTransactionId(), SUCCESS_FLAG, "查询排班信息异常");
        }
    }

    //查询医生排班分时信息
    public GetDocTimeItemDTO queryTimeItems (List<GetScheduleItemDTO> responseData){
        // Issues one POST per schedule in the list and copies each reply onto the same result
        // object with BeanUtils.copyProperties, so with several schedules the returned object
        // holds the properties of the last reply; getSchedule passes a single-element list.
        GetDocTimeItemDTO getDocTimeItemDTO = new GetDocTimeItemDTO();
        responseData.stream().forEach(item -> {
            Map<String, Object> queryDoctorTimeSchemaMapReq = new HashMap<>();
            queryDoctorTimeSchemaMapReq.put("DoctorID", item.getDoctorCode());
            queryDoctorTimeSchemaMapReq.put("DepartmentID", item.getDeptCode());
            queryDoctorTimeSchemaMapReq.put("type", item.getType());
            // Date is the first ten characters of scheduleDate; the keys DoctorID, DepartmentID
            // and Date use a different casing from the other requests in this class.
            queryDoctorTimeSchemaMapReq.put("Date",item.getScheduleDate().substring(0,10));
            log.info("0204-查询医生排班分时信息 IN====>>> " + JSONObject.toJSONString(queryDoctorTimeSchemaMapReq));

            String queryDoctorTimeSchemaMapRes = null;
            try {
                // Always posts to the "130214" gateway address, with an empty schemano query
                // parameter; a failure is wrapped in RuntimeException because a lambda passed to
                // forEach cannot throw checked exceptions, and in getSchedule it reaches the outer
                // catch.
                queryDoctorTimeSchemaMapRes = HttpUtils.postNew("http://gateway.portal-b.example:8081/sync//v1/offclinic/schema/divtime?schemano=", JSONObject.toJSONString(queryDoctorTimeSchemaMapReq));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            log.info("0204--查询医生排班分时信息 OUT====>>> " + queryDoctorTimeSchemaMapRes);

            // The reply is parsed directly, without reading its code field; a null parse result,
            // as from an empty reply, makes copyProperties throw IllegalArgumentException.
            GetDocTimeItemDTO timeResponse = JSON.parseObject(queryDoctorTimeSchemaMapRes, GetDocTimeItemDTO.class);
            log.info("查询医生排班信息分时转换后 OUT====>>> " + queryDoctorTimeSchemaMapRes);
            BeanUtils.copyProperties(timeResponse,getDocTimeItemDTO);
            log.info("查询医生排班信息分时copyProperties后 OUT====>>> " + queryDoctorTimeSchemaMapRes);
        });
        // With an empty input list no request is made, and the object comes back with every
        // property at its default.
        return getDocTimeItemDTO;
    }
}
