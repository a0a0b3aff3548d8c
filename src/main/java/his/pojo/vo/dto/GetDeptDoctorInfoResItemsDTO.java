/*
 * One doctor row of a paged reply; regFee and scheduleDate are text, so callers parse them
 * themselves.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class GetDeptDoctorInfoResItemsDTO {
    private String deptCode;
    private String deptName;
    private String docCode;
    private String docName;
    private String titleDc;
    private String special;
    private String image;
    private String regFee;
    private String scheduleDate;
}
