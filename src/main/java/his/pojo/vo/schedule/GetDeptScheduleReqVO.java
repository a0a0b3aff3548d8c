/*
 * Lombok @Data request type that declares no fields at all.
 */
package his.pojo.vo.schedule;

import lombok.Data;

@Data
public class GetDeptScheduleReqVO {
}
