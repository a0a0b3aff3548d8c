/*
 * Lombok @Data request for confirming an outpatient payment: visit id, card, prescription numbers
 * and pay channel, with the payment result in the nested Respmsg.
 */
package his.pojo.vo.outpatient;

import lombok.Data;

@Data
public class ComfirmPayNewReq {
    private String id;
    private String cardNo;
    private String prescriptionNos;
    private String paychannel;
    private Respmsg respmsg;

    /**
     * 支付结果
     */
    @Data
    public static class Respmsg {
        private String orderid;
        private String posid;
        private String payment;
        private String accdate;
    }
}
