/*
 * One admission item returned to clients. The amounts totalMoney, depost and currentMoney and the
 * dates startDate and endDate are all Strings. Renaming depost would change its Lombok accessors
 * and so its JSON name.
 */
package his.pojo.vo.hospitalization.items;

import lombok.Data;

@Data
public class GetInpAdmissionResItems {
    private String cardNo;
    private String patientId;
    private String patientName;
    private String patientSex;
    private String patientAge;
    private String inHospNo;
    private String inHospId;
    private String deptCode;
    private String deptName;
    private String docCode;
    private String docName;
    private String bed;
    private String diagnoseResult;
    private String caseDesc;
    private String startDate;
    private String endDate;
    private String totalMoney;
    private String depost;
    private String currentMoney;
}
