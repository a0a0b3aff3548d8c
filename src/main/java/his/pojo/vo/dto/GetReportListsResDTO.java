/*
 * Reply with code, message and a plain list of report entries.
 */
package his.pojo.vo.dto;

import java.util.List;

import lombok.Data;

@Data
public class GetReportListsResDTO {
    private String code;
    private String message;
    private List<GetReportLists> data;
}
