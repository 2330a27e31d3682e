package com.drametia.support.tools;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密解密工具类
 * <p>
 * The key is built from the first 8 bytes of the key string (UTF-8; a shorter string is padded with
 * zero bytes). Text is encrypted as UTF-8 with DES/ECB/PKCS5Padding and written as upper-case hex,
 * so the result can be kept in a .properties file as it is.
 */
public class CryptUtil {
    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Key key;

    /**
     * @param strKey 加密解密使用的key
     */
    public CryptUtil(String strKey) {
        try {
            byte[] keyBytes = new byte[8];
            byte[] src = (strKey == null ? "" : strKey).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
            key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(keyBytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES不可用", e);
        }
    }

    /**
     * 加密字符串
     * 
     * @param strMing 明文
     * @return 密文（十六进制），null明文返回""
     */
    public String getEncString(String strMing) {
        if (strMing == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return toHex(cipher.doFinal(strMing.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES加密失败", e);
        }
    }

    /**
     * 解密字符串
     * 
     * @param strMi 密文（十六进制）
     * @return 明文；密文不是本类用同一key加密的结果时（例如换了机器）返回""
     */
    public String getDesString(String strMi) {
        if (strMi == null || strMi.length() % 2 != 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(fromHex(strMi)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            return "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("不是十六进制字符串: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
