/*
 * Base64-encodes a whole stream held in memory, such as the ByteArrayInputStream from
 * HttpUtils.getNew or postInputStream; an empty stream gives an empty result.
 */
package com.tormeria.hisfront.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 读出流的全部字节并转为 Base64，读完关闭流
     */
    public static String getBase64FromInputStream(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return Base64.getEncoder().encodeToString(stream.readAllBytes());
        }
    }
}
