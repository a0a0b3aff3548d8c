/*
 * Reply with code, message and a plain list of those report rows.
 */
package his.pojo.vo.dto;

import java.util.List;

import lombok.Data;

@Data
public class PacsReportListResDTO {
    private String code;
    private String message;
    private List<PacsReportListDTO> data;
}
