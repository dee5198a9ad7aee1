/*
 * Computes the MD5 digest of a string and returns it as lowercase or uppercase hex, either as all
 * 32 characters or as the middle 16. Every variant builds on get32MD5LowerCase.
 */
package com.letv.browser.pad.liveTV.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MD5Util {

	/**
     * 从中间截取
     */
    private static final int MD5LENGTH = 16;
    /**
     * 将明文进行md5长度lengths
     */
    public static String get32MD5LowerCase(String pwd) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and pwd must be non-null.
            digest.update(pwd.getBytes());
            byte b[] = digest.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so a byte of -1 becomes 255 and is written "ff", while 5
                // is zero-padded to "05" so that every byte yields two digits.
                int i = b[offset];
                if (i < 0){
                    i += 256;
                }
                if (i < 16){
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString().toLowerCase(Locale.US);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This is null if MD5 is unavailable, and the other methods would then throw when they
        // call a method on it.
        return result;
    }

    /**
     * 将md5长度lengths的值大写返回
     */
    public static String get32MD5UpperCase(String pwd) {
        return get32MD5LowerCase(pwd).toUpperCase(Locale.US);
    }
    /**
     * 将md5长度16进行截取的值小写返回
     */
    public static String get16MD5LowerCase(String pwd) {
        String result = get32MD5LowerCase(pwd);
        result = result.substring(MD5LENGTH/2,MD5LENGTH+MD5LENGTH/2);
        return result;
    }
    /**
     * 将md5长度16进行截取的值大写返回
     */
    public static String get16MD5UpperCase(String pwd) {
        String result = get16MD5LowerCase(pwd);
        result = result.toUpperCase(Locale.US);
        return result;
    }

}
