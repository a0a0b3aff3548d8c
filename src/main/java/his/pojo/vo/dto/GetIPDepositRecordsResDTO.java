/*
 * Reply whose paged data holds deposit records in models.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class GetIPDepositRecordsResDTO {
    private String code;
    private String message;
    private ModelsPageDTO<GetIPDepositRecordsItem> data;
}
