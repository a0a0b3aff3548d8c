/*
 * One group of charges: typeName, a text totFee and its detail rows.
 */
package his.pojo.vo.dto;

import java.util.List;

import lombok.Data;

@Data
public class GetOrdItemsDTO {
    private String typeName;
    private String totFee;
    private List<GetOrdItemsDetailDTO> detail;
}
