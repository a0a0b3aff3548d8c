/*
 * Lombok @Data request for nucleic acid billing, naming the patient, item code and clinic date as
 * strings.
 */
package his.pojo.vo.nucleicAcid;

import lombok.Data;

@Data
public class NucleicAcidReq {
    private String patientId;
    private String itemCode;
    private String clinicDate;
}
