/*
 * Schedule queries behind ScheduleController: department schedule, doctors of a department, and
 * schedules. Each takes a FrontRequest carrying transactionId and organCode beside its payload,
 * and returns a FrontResponse with a matching typed body.
 */
package com.tormeria.hisfront.service;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.schedule.GetDeptDoctorInfoReqVO;
import his.pojo.vo.schedule.GetDeptDoctorInfoResVO;
import his.pojo.vo.schedule.GetDeptScheduleReqVO;
import his.pojo.vo.schedule.GetDeptScheduleResVO;
import his.pojo.vo.schedule.GetScheduleReqVO;
import his.pojo.vo.schedule.GetScheduleResVO;

public interface ScheduleService {
    FrontResponse<GetDeptScheduleResVO> getDeptSchedule(FrontRequest<GetDeptScheduleReqVO> param);

    FrontResponse<GetDeptDoctorInfoResVO> getDeptDoctorInfo(FrontRequest<GetDeptDoctorInfoReqVO> param);

    FrontResponse<GetScheduleResVO> getSchedule(FrontRequest<GetScheduleReqVO> param);
}
