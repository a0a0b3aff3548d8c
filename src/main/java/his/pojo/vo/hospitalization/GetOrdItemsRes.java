/*
 * Charge reply: inHospNo, a text totalMoney and the list of ordItem rows.
 */
package his.pojo.vo.hospitalization;

import his.pojo.vo.hospitalization.items.GetOrdItemsResItems;

import java.util.List;

import lombok.Data;

@Data
public class GetOrdItemsRes {
    private String inHospNo;
    private String totalMoney;
    private List<GetOrdItemsResItems> ordItem;
}
