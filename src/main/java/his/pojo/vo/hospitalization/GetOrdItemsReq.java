/*
 * Charge query with inHospNo, credNo, startDate and endDate as text.
 */
package his.pojo.vo.hospitalization;

import lombok.Data;

@Data
public class GetOrdItemsReq {
    private String inHospNo;
    private String credNo;
    private String startDate;
    private String endDate;
}
