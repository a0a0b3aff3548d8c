/*
 * Lombok @Data outpatient visit: its id, its date, and the department and doctor codes and names.
 */
package his.pojo.vo.outpatient.items;

import lombok.Data;

@Data
public class GetAdmissionItems {
    private String admId;
    private String admDate;
    private String deptCode;
    private String deptName;
    private String docCode;
    private String docName;
}
