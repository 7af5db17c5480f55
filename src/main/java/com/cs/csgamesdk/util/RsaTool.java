/*
 * Encrypts a string with a built-in RSA public key, so only the holder of the matching private key
 * can read it. On each call the key is parsed from its Base64 X.509 form, the UTF-8 bytes are
 * encrypted chunk by chunk, and the joined ciphertext is Base64 encoded. Any failure surfaces as
 * IllegalStateException.
 */
package com.cs.csgamesdk.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 请求参数 RSA 加密（RSA/ECB/PKCS1Padding，1024 位公钥），服务端用私钥解密
 */
public class RsaTool {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDRxaYO4lcROCNnsFVGe8oqcideku9F7f8zIyup2ys1Q9gtjaq7/zzT5YAUU+FyOZtXbKwrQy5GWjZ5acb7T+nKKl0RmFMI5fQUqEOU2vXAwffF8FMX4c9yxSnrXfgm0GRzkrKidKf8JaSr6iKsbS7fifbMTsPc+0sK4V8ZQdk17wIDAQAB";

    /** 1024 位密钥、PKCS1 填充时每段明文最多 117 字节 */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * UTF-8 明文分段加密后拼接，再 Base64（标准、无换行）
     */
    public static String encrypt(String plain) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each doFinal turns one chunk of at most 117 bytes into a 128-byte block. Example:
            // 300 bytes split into 117, 117 and 66, giving 384 bytes and 512 Base64 characters.
            // Empty input runs no loop and gives "".
            for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException("RSA encrypt failed", e);
        }
    }
}
