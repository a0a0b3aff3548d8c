/*
 * Lombok @Data payable item line with prescription number, description, quantity, unit, price and
 * sum, all kept as strings.
 */
package his.pojo.vo.outpatient.items;

import lombok.Data;

@Data
public class PayItemResItems {
    private String id;
    private String prescriptionNo;
    private String itemType;
    private String desc;
    private String qty;
    private String unit;
    private String price;
    private String sum;
}
