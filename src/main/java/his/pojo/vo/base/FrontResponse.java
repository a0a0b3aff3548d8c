/*
 * Generic reply envelope built by two factories. Callers should read success, because error leaves
 * it false and takes its code from the caller.
 */
package his.pojo.vo.base;

import lombok.Data;

/**
 * 前置机应答。成功与失败的 code 都是 "0"，以 success 区分。
 */
@Data
public class FrontResponse<T> {
    private boolean success;
    private String transactionId;
    private String code;
    private String message;
    private T body;

    /**
     * Sets code 0 and leaves message null.
     */
    public static <T> FrontResponse<T> success(String transactionId, T body) {
        FrontResponse<T> response = new FrontResponse<>();
        response.setSuccess(true);
        response.setTransactionId(transactionId);
        response.setCode("0");
        response.setBody(body);
        return response;
    }

    /**
     * Body stays null, and success keeps its default of false.
     */
    public static <T> FrontResponse<T> error(String transactionId, String code, String message) {
        FrontResponse<T> response = new FrontResponse<>();
        response.setTransactionId(transactionId);
        response.setCode(code);
        response.setMessage(message);
        return response;
    }
}
