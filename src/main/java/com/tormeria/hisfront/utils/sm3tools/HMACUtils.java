/*
 * Computes an HMAC with the SM3 digest through Bouncy Castle and renders it as lowercase hex, so a
 * signature is byteArrayToHexString(hmacSM3(data, key)).
 */
package com.tormeria.hisfront.utils.sm3tools;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * HMAC-SM3 签名工具类
 */
public class HMACUtils {

    /**
     * 以 SM3 为摘要算法计算 HMAC
     */
    public static byte[] hmacSM3(byte[] data, byte[] key) {
        HMac mac = new HMac(new SM3Digest());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] result = new byte[mac.getMacSize()];
        mac.doFinal(result, 0);
        return result;
    }

    /**
     * 字节数组转小写十六进制字符串
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints as its unsigned value, so -1 gives ff; a 32-byte SM3 MAC
            // becomes 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
