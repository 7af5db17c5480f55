// Stand-in: the values of sdk.properties that the product decrypts here are hidden and are not
// decoded in this tree. decrypt() decodes nothing and answers "", so every caller acts as if the
// value were not configured.
package com.cs.csgamesdk.util;

/**
 * sdk.properties 加密值解密（此处不解密）
 */
public class DecryptUtil {

    /**
     * @return always "" (nothing is decoded here)
     */
    public static String decrypt(String value) {
        return "";
    }
}
