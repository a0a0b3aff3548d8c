/*
 * Lombok @Data request for a department's doctors between a start and an end time.
 */
package his.pojo.vo.schedule;

import lombok.Data;

@Data
public class GetDeptDoctorInfoReqVO {
    private String deptCode;
    private String startTime;
    private String endTime;
}
