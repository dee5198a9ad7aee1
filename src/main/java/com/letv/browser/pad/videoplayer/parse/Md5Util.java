/*
 * Hashes a string's bytes with MD5 and turns the 16-byte digest into 32 lowercase hex characters.
 * Any failure, including null input, is printed and yields null.
 */
package com.letv.browser.pad.videoplayer.parse;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * 获取字符串的md5（十六进制小写）
     */
    public static final String md5(String s) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的MessageDigest对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte gives two characters, high nibble first. The & 0xf removes the sign
                // extension, so byte -85 (0xAB) gives 'a' and then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
