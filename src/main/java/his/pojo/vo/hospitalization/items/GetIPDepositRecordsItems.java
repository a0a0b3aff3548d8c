/*
 * Deposit row; the field amout yields Lombok accessors getAmout and setAmout.
 */
package his.pojo.vo.hospitalization.items;

import lombok.Data;

@Data
public class GetIPDepositRecordsItems {
    private String prePayDateTime;
    private String amout;
    private String payChannel;
}
