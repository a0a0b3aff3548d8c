/*
 * Lombok @Data lab report reply whose only field, reportNo, carries the result as a string.
 */
package his.pojo.vo.report;

import lombok.Data;

@Data
public class LisReportListRes {
    private String reportNo;
}
