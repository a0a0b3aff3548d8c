/*
 * Lombok @Data request for paying a nucleic acid order, carrying card, item code, scheduling date
 * and order number as strings.
 */
package his.pojo.vo.nucleicAcid;

import lombok.Data;

@Data
public class NucleicAcidPayReq {
    private String cardNo;
    private String itemCode;
    private String schedulingDate;
    private String orderNo;
}
