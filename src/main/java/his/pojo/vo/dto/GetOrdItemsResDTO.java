/*
 * Reply with code, message and a plain list of charge groups.
 */
package his.pojo.vo.dto;

import java.util.List;

import lombok.Data;

@Data
public class GetOrdItemsResDTO {
    private String code;
    private String message;
    private List<GetOrdItemsDTO> data;
}
