/*
 * Report lookups behind ZhongLiuElectronicReportController. getJYReportLists and getJCReportLists
 * share one request and reply type, while lisReportList and pacsReportList each have their own.
 * All take the FrontRequest envelope and return a FrontResponse.
 */
package com.tormeria.hisfront.service;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.report.GetReportListsReq;
import his.pojo.vo.report.GetReportListsRes;
import his.pojo.vo.report.LisReportListReq;
import his.pojo.vo.report.LisReportListRes;
import his.pojo.vo.report.PacsReportListReq;
import his.pojo.vo.report.PacsReportListRes;

public interface ZhongLiuElectronicReportService {
    FrontResponse<GetReportListsRes> getJYReportLists(FrontRequest<GetReportListsReq> param);

    FrontResponse<GetReportListsRes> getJCReportLists(FrontRequest<GetReportListsReq> param);

    FrontResponse<LisReportListRes> lisReportList(FrontRequest<LisReportListReq> param);

    FrontResponse<PacsReportListRes> pacsReportList(FrontRequest<PacsReportListReq> param);
}
