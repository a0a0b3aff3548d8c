/*
 * Reply whose paged data holds admission records in models.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class GetInpAdmissionResDTO {
    private String code;
    private String message;
    private ModelsPageDTO<GetInpAdmissionItemDTO> data;
}
