/*
 * One outpatient charge line; unitPrice and totalCost are BigDecimal for exact money values, while
 * qty stays a String and must be parsed before any arithmetic.
 */
package his.pojo.vo.dto;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class GetOutPatientAdmResItemDTO {
    private String recipeNo;
    private String clinicCode;
    private String operTime;
    private String deptCode;
    private String deptName;
    private String docCode;
    private String docName;
    private String itemCode;
    private String tradeName;
    private String qty;
    private String unit;
    private BigDecimal unitPrice;
    private BigDecimal totalCost;
}
