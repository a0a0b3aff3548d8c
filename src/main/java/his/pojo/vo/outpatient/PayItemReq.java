/*
 * Lombok @Data request for a visit's payable items, by card, visit id and visit date.
 */
package his.pojo.vo.outpatient;

import lombok.Data;

@Data
public class PayItemReq {
    private String cardNo;
    private String admId;
    private String admDate;
}
