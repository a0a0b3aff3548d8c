/*
 * Lombok @Data department entry: code, name and address.
 */
package his.pojo.vo.schedule.items;

import lombok.Data;

@Data
public class GetDeptScheduleResItems {
    private String deptCode;
    private String deptName;
    private String deptAddress;
}
