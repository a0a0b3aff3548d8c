/*
 * Lombok @Data reply for a nucleic acid payment with a code, a message and an untyped data object.
 */
package his.pojo.vo.nucleicAcid;

import lombok.Data;

@Data
public class NucleicAcidPayRes {
    private String code;
    private String message;
    private Object data;
}
