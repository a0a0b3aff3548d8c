/*
 * Exposes report lookups under /report. Two endpoints share GetReportListsReq and
 * GetReportListsRes, while lisReportList and pacsReportList each have their own list types. Every
 * handler passes the FrontRequest envelope to ZhongLiuElectronicReportService unchanged and
 * returns its FrontResponse.
 */
package com.tormeria.hisfront.controller;

import com.tormeria.hisfront.service.ZhongLiuElectronicReportService;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.report.GetReportListsReq;
import his.pojo.vo.report.GetReportListsRes;
import his.pojo.vo.report.LisReportListReq;
import his.pojo.vo.report.LisReportListRes;
import his.pojo.vo.report.PacsReportListReq;
import his.pojo.vo.report.PacsReportListRes;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/report")
public class ZhongLiuElectronicReportController {

    /**
     * Named reportService, though its type is ZhongLiuElectronicReportService; it is injected once
     * through the constructor.
     */
    private final ZhongLiuElectronicReportService reportService;

    public ZhongLiuElectronicReportController(ZhongLiuElectronicReportService reportService) {
        this.reportService = reportService;
    }

    @PostMapping("/getJYReportLists")
    public FrontResponse<GetReportListsRes> getJYReportLists(@RequestBody FrontRequest<GetReportListsReq> param) {
        return reportService.getJYReportLists(param);
    }

    /**
     * getJYReportLists and getJCReportLists take and return the same types and differ only in the
     * service method they call.
     */
    @PostMapping("/getJCReportLists")
    public FrontResponse<GetReportListsRes> getJCReportLists(@RequestBody FrontRequest<GetReportListsReq> param) {
        return reportService.getJCReportLists(param);
    }

    @PostMapping("/lisReportList")
    public FrontResponse<LisReportListRes> lisReportList(@RequestBody FrontRequest<LisReportListReq> param) {
        return reportService.lisReportList(param);
    }

    /**
     * As with every handler here, a JSON body that does not fit the envelope fails in Spring's
     * message conversion before it reaches the service.
     */
    @PostMapping("/pacsReportList")
    public FrontResponse<PacsReportListRes> pacsReportList(@RequestBody FrontRequest<PacsReportListReq> param) {
        return reportService.pacsReportList(param);
    }
}
