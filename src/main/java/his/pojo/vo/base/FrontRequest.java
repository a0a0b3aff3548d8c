/*
 * Generic envelope every controller deserialises; body holds the endpoint-specific payload.
 */
package his.pojo.vo.base;

import lombok.Data;

/**
 * 前置机请求：流水号、机构编码与业务入参
 */
@Data
public class FrontRequest<T> {
    private String transactionId;
    private String organCode;
    private T body;
}
