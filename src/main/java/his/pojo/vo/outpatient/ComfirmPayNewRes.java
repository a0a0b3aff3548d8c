/*
 * Lombok @Data reply to a confirmed outpatient payment, holding only the receipt id.
 */
package his.pojo.vo.outpatient;

import lombok.Data;

@Data
public class ComfirmPayNewRes {
    private String receiptId;
}
