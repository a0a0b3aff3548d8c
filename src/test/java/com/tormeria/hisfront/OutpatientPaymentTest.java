/*
 * Outpatient payment tests that read one ORDERS reply in two ways and confirm payment at both
 * hospitals. ORDERS holds three order lines, two under recipe R1 at clinic CL1 and one under R2 at
 * CL2, so grouping and filtering by recipe show up in the counts. PAY is the shared confirmation
 * body whose respmsg carries the payment result.
 */
package com.tormeria.hisfront;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class OutpatientPaymentTest extends HisTestSupport {

    /**
     * Unit prices and totals are JSON numbers here, so the service does its own formatting; the
     * 5.125 price shows how a half is rounded at two places.
     */
    static final String ORDERS = "{'code':'0','data':["
            + "{'recipeNo':'R1','clinicCode':'CL1','operTime':'2026-12-15 09:00:00','deptName':'内科','docCode':'D1','itemCode':'I1','tradeName':'阿莫西林','qty':'2','unit':'盒','unitPrice':5.125,'totalCost':10.25},"
            + "{'recipeNo':'R1','clinicCode':'CL1','operTime':'2026-12-15 09:00:00','deptName':'内科','docCode':'D1','itemCode':'I2','tradeName':'维C','qty':'1','unit':'瓶','unitPrice':3,'totalCost':3},"
            + "{'recipeNo':'R2','clinicCode':'CL2','operTime':'2026-12-15 10:00:00','deptName':'外科','docCode':'D2','itemCode':'I3','tradeName':'碘伏','qty':'1','unit':'瓶','unitPrice':8,'totalCost':8}]}";

    /**
     * The payment of 13.25 equals the two R1 lines together, 10.25 + 3.
     */
    static final String PAY = "{'id':'CL1','cardNo':'C1','prescriptionNos':'R1','paychannel':'wx',"
            + "'respmsg':{'orderid':'O1','posid':'POS1','payment':'13.25','accdate':'2026-12-16 10:00:00'}}";

    /**
     * Lines are collapsed to one visit per recipe, R1 first and then R2, so three lines give two
     * items with the recipe number as admId; bgDate and edDate go out as beginTime and endTime
     * with chargeFlag 0.
     */
    @Test
    void getAdmissionListsOneVisitPerRecipe() throws Exception {
        expect("https://api.hospital-north.example/sync//v1/sync/advice/unpay",
                "{'cardNo':'C1','beginTime':'2026-12-01','endTime':'2026-12-16','chargeFlag':'0'}", ORDERS);
        success("/outpatient/getAdmission", "130215", "{'cardNo':'C1','bgDate':'2026-12-01','edDate':'2026-12-16'}")
                .andExpect(jsonPath("$.body.items", hasSize(2)))
                .andExpect(jsonPath("$.body.items[0].admId").value("R1"))
                .andExpect(jsonPath("$.body.items[1].admId").value("R2"))
                .andExpect(jsonPath("$.body.items[1].deptName").value("外科"));
    }

    /**
     * At 130214 the order query covers only the visit day, with admDate as both begin and end, and
     * only the chosen recipe's lines are kept: two of the three.
     */
    @Test
    void payItemKeepsTheChosenRecipesLines() throws Exception {
        expect("http://gateway.hospital-south.example:8081/sync//v1/sync/query/orderInfo", "{'beginTime':'2026-12-15','endTime':'2026-12-15'}", ORDERS);
        // Each kept line becomes its own entry with the clinic code as admId and its totalCost as
        // amount; price 5.125 is shown as 5.13, so the half rounds up, and a total of 3 shows as
        // 3.00.
        success("/outpatient/payItem", "130214", "{'cardNo':'C1','admId':'R1','admDate':'2026-12-15'}")
                .andExpect(jsonPath("$.body.datas", hasSize(2)))
                .andExpect(jsonPath("$.body.datas[0].admId").value("CL1"))
                .andExpect(jsonPath("$.body.datas[0].amount").value("10.25"))
                .andExpect(jsonPath("$.body.datas[0].items[0].price").value("5.13"))
                .andExpect(jsonPath("$.body.datas[0].items[0].prescriptionNo").value("R1"))
                .andExpect(jsonPath("$.body.datas[1].items[0].sum").value("3.00"));
    }

    /**
     * At 130215 the amounts come from respmsg.payment as JSON numbers: 13.25 for totalCost,
     * payAmount and the single R1 recipe, with disAmount 0; orderid goes out as agtOrderNo, posid
     * as orderNo and id as clinicCode.
     */
    @Test
    void comfirmPayChargesTheRecipesAtHospital130215() throws Exception {
        expect("https://api.hospital-north.example/sync//v1/treat/recipe/charge",
                "{'agtOrderNo':'O1','orderNo':'POS1','cardNo':'C1','clinicCode':'CL1','operCode':'4356','payWay':'wx','totalCost':13.25,"
                        + "'params':{'payAmount':13.25,'disAmount':0},'recipes':[{'recipeNo':'R1','totalCost':13.25}]}",
                "{'code':'0','data':[{'invoiceNo':'F1'}]}");
        // The invoiceNo in the reply's data list becomes receiptId.
        success("/outpatient/comfirmPay", "130215", PAY).andExpect(jsonPath("$.body.receiptId").value("F1"));
    }

    /**
     * At 130214 the charge carries accdate as payTime, empty visitSeq and userId, and an empty
     * orders list inside the one recipe entry with clinic CL1 and total 13.25.
     */
    @Test
    void comfirmPaySendsTheVisitAndPayTimeAtHospital130214() throws Exception {
        expect("http://gateway.hospital-south.example:8081/sync//v1/treat/recipe/charge",
                "{'operCode':'HLWYY','visitSeq':'','params':{'payTime':'2026-12-16 10:00:00','userId':''},"
                        + "'recipes':[{'clinicCode':'CL1','recipeNo':'R1','totalCost':13.25,'orders':[]}]}",
                "{'code':'0','data':[{'invoiceNo':'F2'}]}");
        success("/outpatient/comfirmPay", "130214", PAY).andExpect(jsonPath("$.body.receiptId").value("F2"));
    }
}
