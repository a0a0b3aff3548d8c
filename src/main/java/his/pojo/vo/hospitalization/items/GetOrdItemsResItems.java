/*
 * Lombok @Data group of hospital fee lines: a type name, its total fee as a string and the detail
 * lines under it.
 */
package his.pojo.vo.hospitalization.items;

import java.util.List;

import lombok.Data;

@Data
public class GetOrdItemsResItems {
    private String typeName;
    private String totFee;
    private List<GetOrdItemsResItemsDetail> detail;
}
