/*
 * Lombok @Data schedule request by location code, doctor code and a begin and end date.
 */
package his.pojo.vo.schedule;

import lombok.Data;

@Data
public class GetScheduleReqVO {
    private String locCode;
    private String docCode;
    private String bgDate;
    private String edDate;
}
