/*
 * Lombok @Data request for a card's outpatient visits between a begin and an end date, all as
 * strings.
 */
package his.pojo.vo.outpatient;

import lombok.Data;

@Data
public class GetAdmissionReq {
    private String cardNo;
    private String bgDate;
    private String edDate;
}
