/*
 * Lombok @Data request naming one exam report by its number and report type.
 */
package his.pojo.vo.report;

import lombok.Data;

@Data
public class PacsReportListReq {
    private String reportNo;
    private String reportType;
}
