/*
 * Lombok @Data fee detail line whose quantity, price, amount and date are all strings, so any
 * number formatting is done by whoever fills it.
 */
package his.pojo.vo.hospitalization.items;

import lombok.Data;

@Data
public class GetOrdItemsResItemsDetail {
    private String feeType;
    private String itmMastName;
    private String qty;
    private String price;
    private String amount;
    private String uomDesc;
    private String feeDate;
}
