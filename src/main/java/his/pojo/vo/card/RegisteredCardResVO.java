/*
 * Registration reply with the same fields as QueryCardInfoResVO except credType, all as Strings.
 */
package his.pojo.vo.card;

import lombok.Data;

@Data
public class RegisteredCardResVO {
    private String cardNo;
    private String patientId;
    private String cardType;
    private String name;
    private String telephone;
    private String credNo;
    private String address;
    private String dob;
    private String sex;
}
