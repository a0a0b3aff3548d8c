/*
 * Lombok @Data reply wrapping the list of report entries.
 */
package his.pojo.vo.report;

import his.pojo.vo.report.datas.GetReportListsData;

import java.util.List;

import lombok.Data;

@Data
public class GetReportListsRes {
    private List<GetReportListsData> datas;
}
