/*
 * Lombok @Data doctor entry with department, doctor code, name, title and description, image,
 * registration fee and schedule date, all as strings.
 */
package his.pojo.vo.schedule.items;

import lombok.Data;

@Data
public class GetDeptDoctorInfoResItems {
    private String deptCode;
    private String deptName;
    private String doctorCode;
    private String doctorName;
    private String doctorTitle;
    private String doctorDesc;
    private String image;
    private String regFee;
    private String scheduleDate;
}
