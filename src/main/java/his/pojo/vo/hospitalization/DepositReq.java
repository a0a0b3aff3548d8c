/*
 * Deposit payload: cardNo, inHospNo, inHospId, payChannel and the payment result in a nested
 * static Respmsg, whose amount is text.
 */
package his.pojo.vo.hospitalization;

import lombok.Data;

@Data
public class DepositReq {
    private String cardNo;
    private String inHospNo;
    private String inHospId;
    private String payChannel;
    private Respmsg respmsg;

    /**
     * 支付结果
     */
    @Data
    public static class Respmsg {
        private String posId;
        private String orderid;
        private String amount;
    }
}
