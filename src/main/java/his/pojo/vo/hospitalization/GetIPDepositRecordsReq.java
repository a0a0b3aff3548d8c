/*
 * Deposit history query by cardNo, inHospNo and inHospId, all Strings.
 */
package his.pojo.vo.hospitalization;

import lombok.Data;

@Data
public class GetIPDepositRecordsReq {
    private String cardNo;
    private String inHospNo;
    private String inHospId;
}
