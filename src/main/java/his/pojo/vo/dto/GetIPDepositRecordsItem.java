/*
 * One deposit record; prepayCost is text, not a number.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class GetIPDepositRecordsItem {
    private String rechargeTime;
    private String operDate;
    private String prepayCost;
}
