/*
 * Lombok @Data time range within a schedule: sequence number, start and end, and total and
 * remaining counts as strings.
 */
package his.pojo.vo.schedule.items;

import lombok.Data;

@Data
public class TimeArrangeItems {
    private String timeRangeSeqNo;
    private String startTime;
    private String endTime;
    private String availableTotalNum;
    private String availableLeftNum;
}
