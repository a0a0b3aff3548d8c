/*
 * Lombok @Data reply wrapping the list of schedule entries.
 */
package his.pojo.vo.schedule;

import his.pojo.vo.schedule.items.GetScheduleResItems;

import java.util.List;

import lombok.Data;

@Data
public class GetScheduleResVO {
    private List<GetScheduleResItems> items;
}
