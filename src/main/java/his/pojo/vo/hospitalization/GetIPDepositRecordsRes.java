/*
 * Deposit history reply; items is null until set, not an empty list.
 */
package his.pojo.vo.hospitalization;

import his.pojo.vo.hospitalization.items.GetIPDepositRecordsItems;

import java.util.List;

import lombok.Data;

@Data
public class GetIPDepositRecordsRes {
    private List<GetIPDepositRecordsItems> items;
}
