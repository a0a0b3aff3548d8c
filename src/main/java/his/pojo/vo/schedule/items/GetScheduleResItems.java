/*
 * Lombok @Data schedule slot describing date, time range, location, doctor, level, registration
 * fee and title, with regAvailable, regTotal and isTimeArrange as Integer objects that stay null
 * until set, and its time ranges in timeArrangeItems.
 */
package his.pojo.vo.schedule.items;

import java.util.List;

import lombok.Data;

@Data
public class GetScheduleResItems {
    private String scheduleId;
    private String admDate;
    private String admTimeRange;
    private String startTime;
    private String endTime;
    private String locCode;
    private String locName;
    private String docCode;
    private String docName;
    private String scheduleLevelName;
    private String regFee;
    private String regTitleCode;
    private String regTitleName;
    private String admLocation;
    private Integer regAvailable;
    private Integer regTotal;
    private Integer isTimeArrange;
    private String scheduleStatus;
    private List<TimeArrangeItems> timeArrangeItems;
}
