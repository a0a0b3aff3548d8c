/*
 * Lombok @Data payable group: visit id, item type and amount as strings, with the item lines that
 * belong to it.
 */
package his.pojo.vo.outpatient.datas;

import his.pojo.vo.outpatient.items.PayItemResItems;

import java.util.List;

import lombok.Data;

@Data
public class PayItemResDatas {
    private String admId;
    private String itemType;
    private String amount;
    private List<PayItemResItems> items;
}
