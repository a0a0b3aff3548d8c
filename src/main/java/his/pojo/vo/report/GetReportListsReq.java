/*
 * Lombok @Data request for a patient's report list by card number and credential number.
 */
package his.pojo.vo.report;

import lombok.Data;

@Data
public class GetReportListsReq {
    private String cardNo;
    private String credNo;
}
