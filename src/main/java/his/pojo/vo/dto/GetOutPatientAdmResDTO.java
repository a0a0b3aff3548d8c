/*
 * Reply with code, message and a plain list of outpatient items.
 */
package his.pojo.vo.dto;

import java.util.List;

import lombok.Data;

@Data
public class GetOutPatientAdmResDTO {
    private String code;
    private String message;
    private List<GetOutPatientAdmResItemDTO> data;
}
