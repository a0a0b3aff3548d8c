/*
 * Lombok @Data reply wrapping the list of department doctor entries and their schedule dates.
 */
package his.pojo.vo.schedule;

import his.pojo.vo.schedule.items.GetDeptDoctorInfoResItems;

import java.util.List;

import lombok.Data;

@Data
public class GetDeptDoctorInfoResVO {
    private List<GetDeptDoctorInfoResItems> items;
}
