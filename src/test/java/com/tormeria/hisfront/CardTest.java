/*
 * Card endpoint tests that post a patient through the front API and check both what reaches the
 * HIS mock and what comes back. Each test first queues the HIS calls with expect, in the order the
 * endpoint will make them, then drives the endpoint with success or error; the base class verifies
 * afterwards that every queued call was made. The organ code picks the hospital, which shows in
 * the host each expectation names, and the last test checks that an unknown code is refused before
 * any HIS call.
 */
package com.tormeria.hisfront;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.matchesPattern;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.client.match.MockRestRequestMatchers;

class CardTest extends HisTestSupport {

    /**
     * Shared request body carrying only credNo, name and telephone, so any birthday, sex or
     * address seen in an outbound request or a front reply is produced by the service from these
     * three.
     */
    static final String PATIENT = "{'credNo':'110105199003071239','name':'张三','telephone':'13800000000'}";

    /**
     * At 130215 the account request must hold the birthday and sexDc the service works out from
     * credNo, and the HIS reply's cardNo and patientId come back unchanged; the expected sex M
     * goes with the sexDc of 1 that was sent.
     */
    @Test
    void registerCardCreatesAccountAtHospital130215() throws Exception {
        expect("https://portal-one.example/sync//v1/pat/account/create",
                "{'idenNo':'110105199003071239','birthday':'1990-03-07','sexDc':'1','name':'张三','phone':'13800000000','operCode':'4356'}",
                "{'code':'0','data':{'cardNo':'C1','patientId':'P1'}}");
        // The front reply adds dob, sex and address, none of which the HIS reply holds.
        success("/card/registerCard", "130215", PATIENT)
                .andExpect(jsonPath("$.body.cardNo").value("C1"))
                .andExpect(jsonPath("$.body.patientId").value("P1"))
                .andExpect(jsonPath("$.body.dob").value("1990-03-07"))
                .andExpect(jsonPath("$.body.sex").value("M"))
                .andExpect(jsonPath("$.body.address").value("北京"));
    }

    /**
     * At 130214 the same creation goes to the other gateway with a different fixed operCode and a
     * hosId, and the reply's markNo, not a patientId, becomes the front patientId.
     */
    @Test
    void zlRegisterCardCreatesAccountAtHospital130214() throws Exception {
        // The extra matcher requires a six-digit password that differs from the last six digits of
        // credNo, so the password cannot simply repeat the ID number's tail.
        expect("http://gateway-two.example:8081/sync//v1/pat/account/create",
                "{'hosId':61010800,'address':'北京','sexDc':'1','operCode':'HLWYY'}",
                "{'code':'0','data':{'cardNo':'C2','markNo':'M2'}}")
                .andExpect(MockRestRequestMatchers.jsonPath("$.password", allOf(matchesPattern("\\d{6}"), not("071239"))));
        success("/card/zlRegisterCard", "130214", PATIENT)
                .andExpect(jsonPath("$.body.cardNo").value("C2"))
                .andExpect(jsonPath("$.body.patientId").value("M2"));
    }

    /**
     * The name travels as a query parameter: the exact URL pins its UTF-8 percent-encoding, and
     * the query matcher decodes it once and must get the plain name back, which would fail if the
     * service encoded it twice.
     */
    @Test
    void queryCardInfoSendsTheChineseNameDecodedOnce() throws Exception {
        expect("http://gateway-two.example:8081/sync/v1/pat/card/list?idenno=110105199003071239&name=%E5%BC%A0%E4%B8%89",
                null, "{'code':'0','data':[{'cardNo':'C2','markNo':'M2'}]}")
                .andExpect(query("idenno", "110105199003071239", "name", "张三"));
        // The one card in the reply's list is mapped with markNo as patientId, and name and sex
        // are filled in as well.
        success("/card/queryCardInfo", "130214", PATIENT)
                .andExpect(jsonPath("$.body.cardNo").value("C2"))
                .andExpect(jsonPath("$.body.patientId").value("M2"))
                .andExpect(jsonPath("$.body.name").value("张三"))
                .andExpect(jsonPath("$.body.sex").value("M"));
    }

    /**
     * At 130215 card info comes from the info endpoint, which gets cardno both in the query and in
     * the body; idNo becomes credNo and phone becomes telephone.
     */
    @Test
    void queryCardInfoNewReadsPatientIdAndIdNumberAtHospital130215() throws Exception {
        expect("https://portal-one.example/sync//v1/pat/info/get?cardno=C1", "{'cardno':'C1'}",
                "{'code':'0','data':{'cardNo':'C1','patientId':'P1','idNo':'110105199003071239','phone':'138','name':'张三'}}");
        success("/card/queryCardInfoNew", "130215", "{'cardNo':'C1'}")
                .andExpect(jsonPath("$.body.patientId").value("P1"))
                .andExpect(jsonPath("$.body.credNo").value("110105199003071239"))
                .andExpect(jsonPath("$.body.telephone").value("138"));
    }

    /**
     * A failing HIS code, whether 1 or 500, turns into a front reply with success false and the
     * HIS message passed on as its message.
     */
    @Test
    void hisErrorCodePassesItsMessageOn() throws Exception {
        // The two expectations are queued in the same order as the two calls below, since the mock
        // server matches requests in queue order by default.
        expect("http://gateway-two.example:8081/sync//v1/pat/info/get?cardno=X", null, "{'code':'1','message':'卡号不存在'}");
        expect("http://gateway.hospital-b.example:8081/sync//v1/inpa/recharge/query", null, "{'code':'500','message':'住院号不存在'}");
        // call still demands HTTP 200 and code 0, so a HIS failure shows only in the success flag
        // and the message.
        error("/card/queryCardInfoNew", "130214", "{'cardNo':'X'}", "卡号不存在");
        error("/hospitalization/getIPDepositRecords", "130214", "{'inHospNo':'X'}", "住院号不存在");
    }

    /**
     * Organ code 999 matches no hospital, and since no HIS call is queued any outbound request
     * would fail the test; every listed endpoint must answer with the not-located message instead.
     */
    @Test
    void unknownOrganCodeAnswersBeforeAnyCall() throws Exception {
        // A single body is sent to all eleven paths, so the outcome may depend only on the organ
        // code, not on body fields.
        String body = "{'respmsg':{'payment':'1'}}";
        for (String path : new String[] {"/card/queryCardInfo", "/card/queryCardInfoNew", "/hospitalization/getInpAdmission",
                "/hospitalization/deposit", "/hospitalization/getIPDepositRecords", "/outpatient/getAdmission",
                "/outpatient/payItem", "/outpatient/comfirmPay", "/schedule/getDeptSchedule",
                "/schedule/getDeptDoctorInfo", "/schedule/getSchedule"}) {
            error(path, "999", body, "未定位到医院");
        }
    }
}
