/*
 * Signs outgoing HTTP POST requests and sends them through a shared RestTemplate. postJson signs
 * the raw JSON body, and postForm signs the String form values joined in ascending key order. Both
 * then go through getHeaders, which appends a digit-only nonce and a millisecond timestamp to the
 * text being signed, computes an HMAC-SM3 hex signature and adds it as headers. They finish in
 * execute, which returns the body only for status 200.
 */
package com.tormeria.hisfront.utils.sm3tools;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Http工具类.
 *
 */
public class HttpUtils {

    /**
     * One client instance is shared by every static call in this class.
     */
    private final static RestTemplate template = new RestTemplate();

    /**
     * 请求第三方服务.
     *
     * @param uri          请求地址
     * @param json         请求体
     * @param headerParams http请求头
     * @param appId        业务唯一标识
     * @param secret       业务密钥
     * @return 字符串json
     */
    public static String postJson(String uri, String json, Map<String, String> headerParams, String appId, String secret) {
        // The signature covers exactly the JSON string that is sent, so the body must not be
        // changed after this point.
        HttpHeaders header = getHeaders(headerParams, json, appId, secret);
        header.add("Content-Type", "application/json;charset=UTF-8");

        HttpEntity<String> entity = new HttpEntity<>(json, header);

        return execute(uri, entity);
    }

    /**
     * 请求第三方服务.
     *
     * @param uri          请求地址
     * @param data         请求体（普通表单或者文件）
     * @param headerParams http请求头
     * @param appId        业务唯一标识
     * @param secret       业务密钥
     * @return 字符串json
     */
    public static String postForm(String uri, Map<String, Object> data, Map<String, String> headerParams, String appId, String secret) {
        StringBuilder toSign = new StringBuilder();
        // Sorting by key makes the signed text independent of the caller's map order, e.g. {b:"2",
        // a:"1"} signs "12".
        TreeMap<String, Object> orderMap = new TreeMap<>(data);
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        orderMap.forEach((k, v) -> {
            if (v instanceof String) {
                toSign.append(v);
                form.add(k, v);
            } else if (v instanceof File) {
                form.add(k, new FileSystemResource((File) v));
            } else {
                // Any other value type stops the whole request before anything is sent.
                throw new RuntimeException("不支持的数据类型: " + v.getClass().getSimpleName());
            }
        });

        HttpHeaders header = getHeaders(headerParams, toSign.toString(), appId, secret);
        HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<>(form, header);

        return execute(uri, entity);
    }

    /**
     * 封装http请求头.
     */
    private static HttpHeaders getHeaders(Map<String, String> headerParams, String toSign, String appId, String secret) {
        HttpHeaders headers = new HttpHeaders();
        if (null != headerParams) {
            // Caller headers go in first; add appends, so a caller header with the same name as a
            // signing header gives that header two values.
            headerParams.forEach(headers::add);
        }

        String nonce = nonce();
        String ts = String.valueOf(System.currentTimeMillis());
        // The server-side check must rebuild this exact order: payload, then nonce, then
        // timestamp, with no separators.
        String ori = toSign.concat(nonce).concat(ts);
        System.out.println(ori);
        String signature = signature(ori, secret);
        headers.add("signature", signature);
        headers.add("app_id", appId);
        headers.add("nonce", nonce);
        headers.add("timestamp", ts);
        return headers;
    }

    /**
     * 生成随机数
     *
     * @return 随机UUID中的数字部分
     */
    private static String nonce() {
        UUID uuid = UUID.randomUUID();
        // Keeps only the digits of a random UUID, so the nonce length varies from call to call.
        return uuid.toString().replaceAll("[^0-9]", "");
    }

    /**
     * 发送Http请求
     *
     * @param url         请求地址
     * @param entity      请求实体
     * @return 服务端响应内容
     * @throws RuntimeException 请求异常时抛出
     */
    private static String execute(String url, HttpEntity<?> entity) throws RuntimeException {
        ResponseEntity<String> result = template.postForEntity(url, entity, String.class);
        // Only exactly 200 counts as success; any other status reaching here, including other 2xx
        // codes, raises an error.
        if (result.getStatusCodeValue() == HttpStatus.OK.value()) {
            return result.getBody();
        } else {
            throw new RuntimeException("请求服务器出错");
        }
    }

    /**
     * 请求签名.
     *
     * @param toSign 待签名字符串
     * @param secret 签名密钥
     * @return 十六进制字符串
     */
    private static String signature(final String toSign, final String secret) {
        return calc(toSign, secret);
    }

    /**
     * 生成签名.
     *
     * @param toSign 待签名字符串
     * @param secret 签名密钥
     * @return 十六进制字符串
     */
    private static String calc(String toSign, String secret) {
        try {
            // The message and the key are both encoded as UTF-8 before HMAC-SM3, and the raw MAC
            // is returned as a hex string.
            byte[] bytes = HMACUtils.hmacSM3(toSign.getBytes(StandardCharsets.UTF_8), secret.getBytes(StandardCharsets.UTF_8));
            return HMACUtils.byteArrayToHexString(bytes);
        } catch (Throwable e) {
            throw new RuntimeException("hmac签名失败.", e);
        }
    }

    /**
     * 测试用例
     *
     */
    public static void main(String[] args) {

        // Manual demo that sends requests to a test host using placeholder credentials.
        Person name = new Person("Tom");
        int i = toHash(JSONObject.toJSONString(name));
        System.out.println(i);

        String s = postJson("http://testsrv.example:9695/open/signature/sign", JSONObject.toJSONString(name), new HashMap(), "appId", "secret");
        System.out.println(s);


        HashMap<String, Object> params = new HashMap<>();
        params.put("name", "Jerry");
        String s1 = postForm("http://testsrv.example:9695/open/signature/sign", params, new HashMap(), "appId", "secret");
        System.out.println(s1);

    }

    /**
     * Rolling hash: each char maps to its code minus 96 ('a' gives 1), and the running value is
     * shifted left 5 and reduced mod 11113, e.g. "ab" gives (1<<5)+2 = 34.
     */
    public static int toHash(String key) {
        int arraySize = 11113;
        int hashCode = 0;
        for (int i = 0; i < key.length(); i++) {
            int letterValue = key.charAt(i) - 96;
            hashCode = ((hashCode << 5) + letterValue) % arraySize;
        }
        return hashCode;
    }
}
