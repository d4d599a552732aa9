/*
 * Decrypts Base64 text with AES using a key derived from a passphrase. The SHA-256 digest of the
 * passphrase's UTF-8 bytes becomes 64 lowercase hex characters, and the first 16 characters, taken
 * as bytes, form a 16-byte AES-128 key. The cipher is requested as plain "AES", so mode and
 * padding are left to the provider's defaults. The single instance is created lazily without
 * synchronization.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DefReader{

    private static DefReader instance;

    private final String algorithm = "AES";

    private byte[] getKeyBytes(final String key) {
        return hashKey(key).getBytes();
    }

    private String hashKey(final String key) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] data;
            md.reset();
            data = md.digest(key.getBytes("UTF-8"));

            for (int i = 0; i < data.length; i++)
                sb.append(Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1));

        } catch (Exception e) {
        }
        return sb.toString().substring(0, 16);
    }

    public static DefReader getInstance() {
        if (instance == null) instance = new DefReader();
        return instance;
    }

    /**
     * Any failure, including key derivation, a wrong key or bad padding, is caught and returned as
     * null. The decrypted bytes are turned into a String with the platform default charset.
     */
    public String decrypt( String enc, String key) {

        try {
            SecretKeySpec sKey = new SecretKeySpec(getKeyBytes(key), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, sKey);
            byte[] decrypted = cipher.doFinal(Base64Coder.decode(enc));
            String ret = new String(decrypted);
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

}
