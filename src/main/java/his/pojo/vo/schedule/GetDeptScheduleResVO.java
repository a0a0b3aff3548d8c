/*
 * Lombok @Data reply wrapping the list of department entries.
 */
package his.pojo.vo.schedule;

import his.pojo.vo.schedule.items.GetDeptScheduleResItems;

import java.util.List;

import lombok.Data;

@Data
public class GetDeptScheduleResVO {
    private List<GetDeptScheduleResItems> items;
}
