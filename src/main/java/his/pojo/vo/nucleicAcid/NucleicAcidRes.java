/*
 * Lombok @Data reply for nucleic acid billing: code, message and an untyped data object.
 */
package his.pojo.vo.nucleicAcid;

import lombok.Data;

@Data
public class NucleicAcidRes {
    private String code;
    private String message;
    private Object data;
}
