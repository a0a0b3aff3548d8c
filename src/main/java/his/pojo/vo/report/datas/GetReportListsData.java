/*
 * Lombok @Data report list entry with number, name, type and date, specimen, collection, receipt
 * and authorisation times and users, doctor and department, all as strings.
 */
package his.pojo.vo.report.datas;

import lombok.Data;

@Data
public class GetReportListsData {
    private String reportNo;
    private String reportName;
    private String reportType;
    private String reportDate;
    private String specName;
    private String colTime;
    private String recTime;
    private String recUser;
    private String authTime;
    private String authUser;
    private String doctorName;
    private String deptName;
}
