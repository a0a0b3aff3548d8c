/*
 * One department entry: deptCode, deptName and hosId.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class GetDeptScheduleResItemsDTO {
    private String deptCode;
    private String deptName;
    private String hosId;
}
