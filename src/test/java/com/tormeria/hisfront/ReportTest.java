/*
 * Report endpoint tests at 130214 for the lab and exam lists and for fetching a single report's
 * content. The list tests share REPORTS, built around the current date so the age filter gives the
 * same result on any run. The content tests queue their HIS calls directly, since they need a GET
 * match and binary replies that expect cannot describe, and check that the bytes come back Base64
 * encoded.
 */
package com.tormeria.hisfront;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.method;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

class ReportTest extends HisTestSupport {

    /**
     * Ten days before today as an ISO date, used both to build REPORTS and in the expected values.
     */
    static final String RECENT = LocalDate.now().minusDays(10).toString();

    /** A report from ten days ago and one from 200 days ago, which the 180-day filter drops. */
    static final String REPORTS = "{'code':'0','data':["
            + "{'inspectCode':'L1','checkSerialNo':'E1','itemName':'血常规','reportType':'1','reportTime':'" + RECENT + "T08:30:00.000+08:00',"
            + "'receiveTime':'" + RECENT + "T07:00:00.000+08:00','sampleClassDn':'血','checkPerson':'王','deptName':'检验科'},"
            + "{'inspectCode':'L0','checkSerialNo':'E0','itemName':'尿常规','reportTime':'" + LocalDate.now().minusDays(200) + "T08:30:00.000+08:00'}]}";

    /**
     * The lab list sends the card as a one-element cardNos array with credNo as idenNo and type 3,
     * drops the record older than 180 days, and renders reportTime and receiveTime with offset as
     * date, space and time to the second.
     */
    @Test
    void getJYReportListsKeepsTheLast180Days() throws Exception {
        expect("http://gateway.example:8081/sync//v1/lis/report/list", "{'cardNos':['C1'],'idenNo':'ID1','type':'3'}", REPORTS);
        // inspectCode becomes reportNo, sampleClassDn becomes specName and checkPerson becomes
        // authUser.
        success("/report/getJYReportLists", "130214", "{'cardNo':'C1','credNo':'ID1'}")
                .andExpect(jsonPath("$.body.datas", hasSize(1)))
                .andExpect(jsonPath("$.body.datas[0].reportNo").value("L1"))
                .andExpect(jsonPath("$.body.datas[0].reportDate").value(RECENT + " 08:30:00"))
                .andExpect(jsonPath("$.body.datas[0].recTime").value(RECENT + " 07:00:00"))
                .andExpect(jsonPath("$.body.datas[0].specName").value("血"))
                .andExpect(jsonPath("$.body.datas[0].authUser").value("王"));
    }

    /**
     * The exam list reads the same records but numbers them by checkSerialNo, so reportNo is E1
     * rather than L1; the old record is dropped here too.
     */
    @Test
    void getJCReportListsNumbersReportsByCheckSerial() throws Exception {
        expect("http://gateway.example:8081/sync//v1/pacs/report/list", "{'cardNos':['C1'],'size':999}", REPORTS);
        success("/report/getJCReportLists", "130214", "{'cardNo':'C1'}")
                .andExpect(jsonPath("$.body.datas", hasSize(1)))
                .andExpect(jsonPath("$.body.datas[0].reportNo").value("E1"))
                .andExpect(jsonPath("$.body.datas[0].reportName").value("血常规"));
    }

    /**
     * The lab report is fetched with GET; its number goes in the query and must decode, once, back
     * to its space and slash, and the PDF bytes come back Base64 encoded in reportNo.
     */
    @Test
    void lisReportListReturnsTheDocumentAsBase64() throws Exception {
        // startsWith leaves the query's order and encoding free; the query matcher below checks
        // its values instead.
        his.expect(requestTo(org.hamcrest.Matchers.startsWith("http://gateway.example:8081/sync//v1/lis/report/detail?")))
                .andExpect(method(HttpMethod.GET))
                .andExpect(query("inspectionId", "L 1/2", "hosId", "61010800", "type", ""))
                .andRespond(withSuccess("PDF".getBytes(), MediaType.APPLICATION_PDF));
        success("/report/lisReportList", "130214", "{'reportNo':'L 1/2'}").andExpect(jsonPath("$.body.reportNo").value("UERG"));
    }

    @Test
    void pacsReportListReturnsTheEcgPictureAsBase64() throws Exception {
        // Report type 0001 asks the ECG picture endpoint by serial number at this exact URL, and
        // the image bytes come back Base64 encoded in checkResult.
        his.expect(requestTo("http://gateway.example:8081/sync//v1/pacs/ecg/report/picture/detail?checkserialnums=E1"))
                .andRespond(withSuccess("PNG".getBytes(), MediaType.IMAGE_PNG));
        // No doctor data is filled in for a picture.
        success("/report/pacsReportList", "130214", "{'reportNo':'E1','reportType':'0001'}")
                .andExpect(jsonPath("$.body.checkResult").value("UE5H"))
                .andExpect(jsonPath("$.body.doctorName").doesNotExist());
    }

    /**
     * Report type 0002 asks the detail endpoint with the number both in the query, encoded once
     * with the space as + and the slash as %2F, and in the body in plain form.
     */
    @Test
    void pacsReportListSendsTheNumberDecodedOnceAndMapsTheDetail() throws Exception {
        expect("http://gateway.example:8081/sync//v1/pacs/report/detail?checkserialnums=A+B%2F1&hosId=", "{'checkserialnums':'A B/1'}",
                "{'code':'0','data':[{'checkDocName':'赵','studyTime':'2026-12-01 09:00:00','reportDiagnose':'未见异常','reportDescribe':'心肺正常'}]}")
                .andExpect(query("checkserialnums", "A B/1"));
        // checkDocName fills both doctorName and authUser; reportDiagnose becomes checkResult and
        // reportDescribe becomes checkDesc.
        success("/report/pacsReportList", "130214", "{'reportNo':'A B/1','reportType':'0002'}")
                .andExpect(jsonPath("$.body.doctorName").value("赵"))
                .andExpect(jsonPath("$.body.authUser").value("赵"))
                .andExpect(jsonPath("$.body.checkResult").value("未见异常"))
                .andExpect(jsonPath("$.body.checkDesc").value("心肺正常"));
    }
}
