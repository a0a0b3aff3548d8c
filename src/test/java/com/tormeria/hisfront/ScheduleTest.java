/*
 * Drives the front's schedule endpoints against canned upstream replies and checks where each
 * upstream field lands in the response. Each test first calls expect with an upstream URL, the
 * request fields that call should carry (null where there are none) and the JSON to answer with.
 * It then calls success with a front path, a transaction code and a request body, and asserts on
 * $.body.items. The two codes reach different upstream hosts and hospital ids, as the expected
 * URLs and hosId values show.
 */
package com.tormeria.hisfront;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class ScheduleTest extends HisTestSupport {

    @Test
    void getDeptScheduleListsTheDepartmentsOfHospital130214() throws Exception {
        // Code 130214 goes to the portal-b gateway as a call with hosId 61010800 in the query
        // string and no expected body.
        expect("http://gateway.portal-b.example:8081/sync//v1/offclinic/schema/query/dept?hosId=61010800", null,
                "{'code':'0','data':[{'deptCode':'D1','deptName':'内科','hosId':'61010800'}]}");
        // deptAddress is filled from the upstream hosId, not from any address field.
        success("/schedule/getDeptSchedule", "130214", "{}")
                .andExpect(jsonPath("$.body.items[0].deptCode").value("D1"))
                .andExpect(jsonPath("$.body.items[0].deptName").value("内科"))
                .andExpect(jsonPath("$.body.items[0].deptAddress").value("61010800"));
    }

    @Test
    void getDeptDoctorInfoListsTheDoctorsOnDuty() throws Exception {
        // Code 130215 goes to portal-a for hospital 61011900, and the front adds page 0 and size
        // 999 to the caller's deptCode and date range.
        expect("https://portal-a.example/sync//v1/offclinic/schema/dept/detail",
                "{'hosId':'61011900','deptCode':'D1','startTime':'2026-12-16','endTime':'2026-12-22','page':0,'size':999}",
                "{'code':'0','data':{'models':[{'deptCode':'D1','deptName':'内科','docCode':'DOC1','docName':'李医生','titleDc':'主任医师',"
                        + "'special':'心血管','regFee':12.5,'scheduleDate':'2026-12-17 08:00:00'}]}}");
        // regFee arrives as the number 12.5 and leaves as the string "12.5". scheduleDate loses
        // its time part, so 2026-12-17 08:00:00 becomes 2026-12-17. titleDc and special come out
        // as doctorTitle and doctorDesc.
        success("/schedule/getDeptDoctorInfo", "130215", "{'deptCode':'D1','startTime':'2026-12-16','endTime':'2026-12-22'}")
                .andExpect(jsonPath("$.body.items[0].doctorCode").value("DOC1"))
                .andExpect(jsonPath("$.body.items[0].doctorTitle").value("主任医师"))
                .andExpect(jsonPath("$.body.items[0].doctorDesc").value("心血管"))
                .andExpect(jsonPath("$.body.items[0].regFee").value("12.5"))
                .andExpect(jsonPath("$.body.items[0].scheduleDate").value("2026-12-17"));
    }

    @Test
    void getScheduleGivesEachScheduleItsOwnTimeSlots() throws Exception {
        // The front renames locCode, bgDate and edDate to deptCode, beginTime and endTime. S1
        // carries leftTotalNum and workStatus, while S2 leaves them out to cover the absent case.
        expect("http://gateway.portal-b.example:8081/sync//v1/offclinic/schema/doc/info?beginTime=2026-12-16&endTime=2026-12-22&deptCode=D1&docCode=DOC1",
                "{'deptCode':'D1','docCode':'DOC1','beginTime':'2026-12-16','endTime':'2026-12-22'}",
                "{'code':'0','data':["
                        + "{'scheduleId':'S1','scheduleDate':'2026-12-17 00:00:00','deptCode':'D1','doctorCode':'DOC1','doctorName':'李医生','type':'专家','regLevName':'x','noon':'上午','leftTotalNum':'7','workStatus':'1'},"
                        + "{'scheduleId':'S2','scheduleDate':'2026-12-18 00:00:00','deptCode':'D1','doctorCode':'DOC1','doctorName':'李医生','type':'专家','regLevName':'x','noon':'下午'}]}");
        // Both time-slot calls share this URL with an empty schemano, so only their request bodies
        // tell them apart.
        String divtime = "http://gateway.portal-b.example:8081/sync//v1/offclinic/schema/divtime?schemano=";
        // S1's slots are requested with its doctor, its department, its date without the time, and
        // its type.
        expect(divtime, "{'DoctorID':'DOC1','DepartmentID':'D1','Date':'2026-12-17','type':'专家'}",
                "{'code':'0','data':[{'timeSepId':'T1','beginTime':'08:00','endTime':'08:30','onNum':20,'onleftNum':5}]}");
        // Matching on Date alone is enough to route S2's call, which shows that each schedule asks
        // for its own day.
        expect(divtime, "{'Date':'2026-12-18'}",
                "{'code':'0','data':[{'timeSepId':'T2','beginTime':'14:00','endTime':'14:30','onNum':10,'onleftNum':10}]}");
        // scheduleLevelName comes from type, not regLevName. regAvailable turns the string 7 into
        // the number 7 and is absent for S2. availableTotalNum is onNum as a string, and
        // availableLeftNum is onNum minus onleftNum: 20 - 5 = 15.
        success("/schedule/getSchedule", "130214", "{'locCode':'D1','docCode':'DOC1','bgDate':'2026-12-16','edDate':'2026-12-22'}")
                .andExpect(jsonPath("$.body.items", hasSize(2)))
                .andExpect(jsonPath("$.body.items[0].admDate").value("2026-12-17"))
                .andExpect(jsonPath("$.body.items[0].scheduleLevelName").value("专家"))
                .andExpect(jsonPath("$.body.items[0].regAvailable").value(7))
                .andExpect(jsonPath("$.body.items[0].timeArrangeItems[0].timeRangeSeqNo").value("T1"))
                .andExpect(jsonPath("$.body.items[0].timeArrangeItems[0].availableTotalNum").value("20"))
                .andExpect(jsonPath("$.body.items[0].timeArrangeItems[0].availableLeftNum").value("15"))
                .andExpect(jsonPath("$.body.items[1].regAvailable").doesNotExist())
                .andExpect(jsonPath("$.body.items[1].timeArrangeItems[0].timeRangeSeqNo").value("T2"));
    }
}
