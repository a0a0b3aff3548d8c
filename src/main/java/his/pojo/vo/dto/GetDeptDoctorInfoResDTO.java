/*
 * Reply of code, message and a paged data whose doctor records sit in models.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class GetDeptDoctorInfoResDTO {
    private String code;
    private String message;
    private ModelsPageDTO<GetDeptDoctorInfoResItemsDTO> data;
}
