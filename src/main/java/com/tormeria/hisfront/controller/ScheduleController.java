/*
 * Publishes three POST lookups under /schedule: department schedule, department doctors, and
 * schedule. Each forwards a FrontRequest to ScheduleService and returns its FrontResponse. Every
 * endpoint has its own request and reply VO pair, and the controller adds no logic of its own.
 */
package com.tormeria.hisfront.controller;

import com.tormeria.hisfront.service.ScheduleService;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.schedule.GetDeptDoctorInfoReqVO;
import his.pojo.vo.schedule.GetDeptDoctorInfoResVO;
import his.pojo.vo.schedule.GetDeptScheduleReqVO;
import his.pojo.vo.schedule.GetDeptScheduleResVO;
import his.pojo.vo.schedule.GetScheduleReqVO;
import his.pojo.vo.schedule.GetScheduleResVO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/schedule")
public class ScheduleController {

    /**
     * Constructor-injected and final; every request uses this same instance.
     */
    private final ScheduleService scheduleService;

    public ScheduleController(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    @PostMapping("/getDeptSchedule")
    public FrontResponse<GetDeptScheduleResVO> getDeptSchedule(@RequestBody FrontRequest<GetDeptScheduleReqVO> param) {
        return scheduleService.getDeptSchedule(param);
    }

    @PostMapping("/getDeptDoctorInfo")
    public FrontResponse<GetDeptDoctorInfoResVO> getDeptDoctorInfo(@RequestBody FrontRequest<GetDeptDoctorInfoReqVO> param) {
        return scheduleService.getDeptDoctorInfo(param);
    }

    @PostMapping("/getSchedule")
    public FrontResponse<GetScheduleResVO> getSchedule(@RequestBody FrontRequest<GetScheduleReqVO> param) {
        return scheduleService.getSchedule(param);
    }
}
