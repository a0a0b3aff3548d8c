/*
 * Calls HTTP endpoints through one shared RestTemplate and returns the reply as UTF-8 text or an
 * in-memory stream. All requests pass through exchange, which builds a URI with toUri so
 * RestTemplate does not encode it again. exchange also turns a missing reply body into an empty
 * array.
 */
package com.tormeria.hisfront.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * 调用院方 HIS 接口的 Http 工具类
 */
public class HttpUtils {

    private final static RestTemplate template = new RestTemplate();

    /**
     * POST json，返回应答内容
     */
    public static String postNew(String url, String json) throws Exception {
        return new String(post(url, json), StandardCharsets.UTF_8);
    }

    /**
     * GET，参数编码后拼在地址后，返回应答流
     */
    public static InputStream getNew(String url, Map<String, String> params) throws Exception {
        // Keys are joined as written and only values are URL-encoded, with spaces as '+'. A null
        // value becomes the text null, and an empty map leaves a trailing '?'.
        String query = params.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        return new ByteArrayInputStream(exchange(url + "?" + query, HttpMethod.GET, null));
    }

    /**
     * POST json，返回应答流
     */
    public static InputStream postInputStream(String url, String json) throws Exception {
        return new ByteArrayInputStream(post(url, json));
    }

    private static byte[] post(String url, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/json;charset=UTF-8");
        return exchange(url, HttpMethod.POST, new HttpEntity<>(json, headers));
    }

    private static byte[] exchange(String url, HttpMethod method, HttpEntity<?> entity) {
        byte[] body = template.exchange(toUri(url), method, entity, byte[].class).getBody();
        return body == null ? new byte[0] : body;
    }

    /**
     * 地址原样使用：已编码的 %XX 不再编码，只把中文、空格等非法字符按 UTF-8 编码
     */
    private static URI toUri(String url) {
        StringBuilder uri = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Printable ASCII other than space and the listed characters passes through, including
            // '%', so escapes already present stay as they are. Every other byte becomes %XX; a
            // space, for example, becomes %20. A '%' not followed by two hex digits makes
            // URI.create throw.
            if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                uri.append((char) c);
            } else {
                uri.append('%').append(String.format("%02X", c));
            }
        }
        return URI.create(uri.toString());
    }
}
