/*
 * Admission lookup payload carrying cardNo and credNo.
 */
package his.pojo.vo.hospitalization;

import lombok.Data;

@Data
public class GetInpAdmissionReq {
    private String cardNo;
    private String credNo;
}
