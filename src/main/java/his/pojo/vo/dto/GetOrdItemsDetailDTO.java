/*
 * One charge row; all fourteen fields are Strings, including amount, qty, the prices,
 * billingDateTime and chargeDate, so callers parse any numbers or times themselves.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class GetOrdItemsDetailDTO {
    private String classOnInpRcpt;
    private String itemName;
    private String amount;
    private String itemPrice;
    private String charges;
    private String units;
    private String billingDateTime;
    private String typeName;
    private String name;
    private String qty;
    private String unitPrice;
    private String totCost;
    private String currentUnit;
    private String chargeDate;
}
