/*
 * Card lookup reply; all fields are Strings, so dob and sex carry no enforced format.
 */
package his.pojo.vo.card;

import lombok.Data;

@Data
public class QueryCardInfoResVO {
    private String cardNo;
    private String patientId;
    private String credType;
    private String cardType;
    private String telephone;
    private String credNo;
    private String address;
    private String dob;
    private String sex;
    private String name;
}
