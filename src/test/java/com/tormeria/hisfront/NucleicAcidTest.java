/*
 * Nucleic acid endpoint tests covering the plain billing at 130215 and the appointment save and
 * payment at 130214. Each passes the HIS reply's data object through as body.data, which the
 * checks on applyNo, appointId and invoiceNo confirm.
 */
package com.tormeria.hisfront;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class NucleicAcidTest extends HisTestSupport {

    /**
     * The request body goes to the HIS with the same three fields it arrived with.
     */
    @Test
    void nucleicAcidBillingSendsTheOrderWhole() throws Exception {
        expect("https://portal-one.example/sync//v1/lis/save/nucleic", "{'patientId':'P1','itemCode':'HS01','clinicDate':'2026-12-20'}",
                "{'code':'0','message':'成功','data':{'applyNo':'A1'}}");
        success("/nucleicAcid/nucleicAcidBilling", "130215", "{'patientId':'P1','itemCode':'HS01','clinicDate':'2026-12-20'}")
                .andExpect(jsonPath("$.body.data.applyNo").value("A1"));
    }

    /**
     * At 130214 the same front body is renamed for the appointment endpoint: patientId goes out as
     * cardNo and clinicDate as schedulingDate.
     */
    @Test
    void nucleicAcidBillingNewSavesTheAppointment() throws Exception {
        expect("http://gateway-two.example:8081/sync//v1/nucleic/acid//appoint/save", "{'cardNo':'P1','itemCode':'HS01','schedulingDate':'2026-12-20'}",
                "{'code':'0','data':{'appointId':'AP1'}}");
        success("/nucleicAcid/nucleicAcidBillingNew", "130214", "{'patientId':'P1','itemCode':'HS01','clinicDate':'2026-12-20'}")
                .andExpect(jsonPath("$.body.data.appointId").value("AP1"));
    }

    /**
     * The pay body already uses the HIS field names, so one string serves as both the front body
     * and the expected outbound body.
     */
    @Test
    void nucleicAcidPayPaysTheAppointment() throws Exception {
        String pay = "{'cardNo':'P1','itemCode':'HS01','schedulingDate':'2026-12-20','orderNo':'O1'}";
        expect("http://gateway-two.example:8081/sync//v1/nucleic/acid/prescription/pay", pay, "{'code':'0','data':{'invoiceNo':'F1'}}");
        success("/nucleicAcid/nucleicAcidPay", "130214", pay)
                .andExpect(jsonPath("$.body.data.invoiceNo").value("F1"));
    }
}
