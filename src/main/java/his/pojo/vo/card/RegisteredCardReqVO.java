/*
 * Registration payload of credNo, name and telephone, all unchecked Strings.
 */
package his.pojo.vo.card;

import lombok.Data;

@Data
public class RegisteredCardReqVO {
    private String credNo;
    private String name;
    private String telephone;
}
