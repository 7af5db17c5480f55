package com.oblelio.fusionsdk.util;

import com.cs.csgamesdk.util.MD5;

public class JyUtil {

    /**
     * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
     */
    public static String stringToMD5(String text) {
        return MD5.getMD5(text);
    }
}
