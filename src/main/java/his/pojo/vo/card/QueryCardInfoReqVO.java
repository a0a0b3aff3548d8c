/*
 * Card lookup payload: credNo, name and cardNo, none required here.
 */
package his.pojo.vo.card;

import lombok.Data;

@Data
public class QueryCardInfoReqVO {
    private String credNo;
    private String name;
    private String cardNo;
}
