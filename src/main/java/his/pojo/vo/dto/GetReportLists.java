/*
 * One report entry; reportType, reportTime, sampleTime and receiveTime are plain Strings, so
 * filtering by type or date means comparing text.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class GetReportLists {
    private String inspectCode;
    private String checkSerialNo;
    private String itemName;
    private String reportType;
    private String reportTime;
    private String sampleClassDn;
    private String sampleTime;
    private String receiveTime;
    private String checkPerson;
    private String inspectPerson;
    private String requisitionPerson;
    private String deptName;
}
