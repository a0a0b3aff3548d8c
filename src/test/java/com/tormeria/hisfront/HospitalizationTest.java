/*
 * Inpatient endpoint tests that feed HIS admission, deposit and fee-detail replies through the
 * mock and check how each hospital's reply is filtered, renamed and summed. The shared RECORDS
 * reply is used by both admission tests, so the same two records show which inState each organ
 * code keeps. Request bodies are checked leniently, so only the fields listed must appear.
 */
package com.tormeria.hisfront;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class HospitalizationTest extends HisTestSupport {

    /**
     * Two records for one patient, one with inState 1 and a charge doctor and one with inState 0;
     * their costs differ so the mapped amounts show which record was kept.
     */
    static final String RECORDS = "{'code':'0','data':{'models':["
            + "{'inState':'1','inpatientNo':'IN1','name':'张三','chargeDocName':'李医生','changeTotCost':'500','freeCost':'120'},"
            + "{'inState':'0','inpatientNo':'IN0','name':'张三','changeTotCost':'80','freeCost':'80'}]}}";

    /**
     * At 130215 only the inState 1 record survives, with totalMoney as changeTotCost minus
     * freeCost, 500 − 120 = 380, while depost takes changeTotCost 500 and currentMoney takes
     * freeCost 120.
     */
    @Test
    void getInpAdmissionKeepsInState1AtHospital130215AndComputesTotal() throws Exception {
        // credNo goes out as idenNo and the page size is fixed at 999.
        expect("https://hospital-a.example/sync//v1/doc/inp/record", "{'cardNos':'C1','idenNo':'ID1','size':999}", RECORDS);
        success("/hospitalization/getInpAdmission", "130215", "{'cardNo':'C1','credNo':'ID1'}")
                .andExpect(jsonPath("$.body.items", hasSize(1)))
                .andExpect(jsonPath("$.body.items[0].inHospNo").value("IN1"))
                .andExpect(jsonPath("$.body.items[0].docName").value("李医生"))
                .andExpect(jsonPath("$.body.items[0].cardNo").value("C1"))
                .andExpect(jsonPath("$.body.items[0].totalMoney").value("380"))
                .andExpect(jsonPath("$.body.items[0].depost").value("500"))
                .andExpect(jsonPath("$.body.items[0].currentMoney").value("120"));
    }

    /**
     * At 130214 the filter is reversed, so only the inState 0 record survives, and no totalMoney
     * is computed at all.
     */
    @Test
    void getInpAdmissionKeepsInState0AtHospital130214() throws Exception {
        // The body is not checked, so this test sets no rule on what the request holds.
        expect("http://gateway.hospital-b.example:8081/sync//v1/doc/inp/record", null, RECORDS);
        success("/hospitalization/getInpAdmission", "130214", "{'cardNo':'C1'}")
                .andExpect(jsonPath("$.body.items", hasSize(1)))
                .andExpect(jsonPath("$.body.items[0].inHospNo").value("IN0"))
                .andExpect(jsonPath("$.body.items[0].totalMoney").doesNotExist());
    }

    /**
     * The recharge takes tranNo from respmsg.posId, amt from respmsg.amount as the same
     * two-decimal string, outPayNo from respmsg.orderid and payMode from payChannel, and sends
     * inHospId as patientNo.
     */
    @Test
    void depositRechargesWithThePaymentOfHospital130215() throws Exception {
        expect("https://hospital-a.example/sync//v1/inpa/recharge",
                "{'cardNo':'C1','inpatientNo':'IN1','patientNo':'P1','tranNo':'POS1','amt':'100.00','outPayNo':'O1','payMode':'ali'}",
                "{'code':'0','success':'true'}");
        // The HIS reply carries no data, yet the front body must still be a JSON object.
        success("/hospitalization/deposit", "130215",
                "{'cardNo':'C1','inHospNo':'IN1','inHospId':'P1','payChannel':'ali','respmsg':{'posId':'POS1','amount':'100.00','orderid':'O1'}}")
                .andExpect(jsonPath("$.body").isMap());
    }

    /**
     * At 130214 the record time comes from operDate, not from rechargeTime, which holds only x;
     * the ISO time with offset is rendered as date, a space and time to the second, dropping the
     * T, milliseconds and offset.
     */
    @Test
    void getIPDepositRecordsTakesTheOperationTimeAtHospital130214() throws Exception {
        // prepayCost is passed on unchanged as the amout field.
        expect("http://gateway.hospital-b.example:8081/sync//v1/inpa/recharge/query", "{'inpatientNo':'IN1','patientNo':'P1'}",
                "{'code':'0','data':{'models':[{'prepayCost':'100.00','rechargeTime':'x','operDate':'2026-12-01T08:30:00.000+08:00'}]}}");
        success("/hospitalization/getIPDepositRecords", "130214", "{'inHospNo':'IN1','inHospId':'P1'}")
                .andExpect(jsonPath("$.body.items[0].prePayDateTime").value("2026-12-01 08:30:00"))
                .andExpect(jsonPath("$.body.items[0].amout").value("100.00"));
    }

    /**
     * totalMoney is the sum of the groups' totFee values, 10.5 + 2.25 = 12.75, so a group with no
     * detail lines still counts.
     */
    @Test
    void getOrdItemsChanganSumsTheFeeGroups() throws Exception {
        // Dates are sent as given, without times, unlike the 130214 variant below.
        expect("https://hospital-a.example/sync//v1/inpa/daily/detail", "{'inpatientNo':'IN1','startDate':'2026-12-01','endDate':'2026-12-02'}",
                "{'code':'0','data':[{'typeName':'西药','totFee':'10.5','detail':[{'classOnInpRcpt':'西药','itemName':'阿莫西林',"
                        + "'amount':'2','itemPrice':'5.25','charges':'10.5','units':'盒','billingDateTime':'2026-12-01 09:00:00'}]},"
                        + "{'typeName':'检查','totFee':'2.25','detail':[]}]}");
        // Detail fields are renamed: itemName to itmMastName, amount to qty, itemPrice to price
        // and units to uomDesc; inHospNo is echoed from the request.
        success("/hospitalization/getOrdItemsChangan", "130215", "{'inHospNo':'IN1','startDate':'2026-12-01','endDate':'2026-12-02'}")
                .andExpect(jsonPath("$.body.totalMoney").value("12.75"))
                .andExpect(jsonPath("$.body.inHospNo").value("IN1"))
                .andExpect(jsonPath("$.body.ordItem[0].detail[0].itmMastName").value("阿莫西林"))
                .andExpect(jsonPath("$.body.ordItem[0].detail[0].qty").value("2"))
                .andExpect(jsonPath("$.body.ordItem[0].detail[0].price").value("5.25"))
                .andExpect(jsonPath("$.body.ordItem[0].detail[0].uomDesc").value("盒"));
    }

    /**
     * This variant widens the dates to whole days, adding the day's first second to startDate and
     * its last second to endDate, and identifies the patient by credNo sent as idenNo rather than
     * by the inpatient number.
     */
    @Test
    void getOrdItemsZhongLiuAsksForWholeDays() throws Exception {
        expect("http://gateway.hospital-b.example:8081/sync//v1/inpa/daily/detail",
                "{'idenNo':'ID1','startDate':'2026-12-01 00:00:00','endDate':'2026-12-02 23:59:59'}",
                "{'code':'0','data':[{'typeName':'西药','totFee':'3','detail':[{'typeName':'西药','name':'维C',"
                        + "'qty':'3','unitPrice':'1','totCost':'3','currentUnit':'片','chargeDate':'2026-12-01'}]}]}");
        // Here name becomes itmMastName, totCost becomes amount and chargeDate becomes feeDate;
        // totalMoney of 3 is the single group's totFee.
        success("/hospitalization/getOrdItemsZhongLiu", "130214", "{'inHospNo':'IN1','credNo':'ID1','startDate':'2026-12-01','endDate':'2026-12-02'}")
                .andExpect(jsonPath("$.body.totalMoney").value("3"))
                .andExpect(jsonPath("$.body.ordItem[0].detail[0].itmMastName").value("维C"))
                .andExpect(jsonPath("$.body.ordItem[0].detail[0].amount").value("3"))
                .andExpect(jsonPath("$.body.ordItem[0].detail[0].feeDate").value("2026-12-01"));
    }
}
