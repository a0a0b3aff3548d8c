/*
 * Reply of code and message, with data typed Object, so its shape is unchecked.
 */
package his.pojo.vo.dto;

import lombok.Data;

@Data
public class NucleicAcidResDTO {
    private String code;
    private String message;
    private Object data;
}
