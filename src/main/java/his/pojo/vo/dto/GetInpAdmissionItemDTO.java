/*
 * One admission record from a paged reply; every field is a String, including age, inDate,
 * outDate, changeTotCost and freeCost, so any arithmetic needs parsing first.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class GetInpAdmissionItemDTO {
    private String inState;
    private String deptName;
    private String bedNo;
    private String deptCode;
    private String chargeDocName;
    private String chargeDocCode;
    private String clinicDiagnose;
    private String patientNo;
    private String age;
    private String name;
    private String sex;
    private String inDate;
    private String outDate;
    private String inpatientNo;
    private String changeTotCost;
    private String freeCost;
}
