/*
 * One schedule row; leftTotalNum, regFee, startTime and endTime are Strings, so availability or
 * time checks must parse them or compare text.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class GetScheduleItemDTO {
    private String scheduleId;
    private String scheduleDate;
    private String deptCode;
    private String deptName;
    private String doctorCode;
    private String doctorName;
    private String regLevName;
    private String regFee;
    private String noon;
    private String startTime;
    private String endTime;
    private String leftTotalNum;
    private String workStatus;
    private String type;
}
