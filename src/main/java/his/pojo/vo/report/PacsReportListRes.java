/*
 * Lombok @Data exam report reply: doctor, authorising user and time, result and description, all
 * strings.
 */
package his.pojo.vo.report;

import lombok.Data;

@Data
public class PacsReportListRes {
    private String doctorName;
    private String authUser;
    private String authTime;
    private String checkResult;
    private String checkDesc;
}
