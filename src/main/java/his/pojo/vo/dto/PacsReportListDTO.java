/*
 * One report row of checkDocName, studyTime, reportDiagnose and reportDescribe, all text.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class PacsReportListDTO {
    private String checkDocName;
    private String studyTime;
    private String reportDiagnose;
    private String reportDescribe;
}
