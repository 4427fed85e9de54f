package com.evmelio.emojicam;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the remote effect list: Base64 text of AES/ECB/PKCS5Padding cipher bytes, keyed by the
 * UTF-8 bytes of the key (32 bytes, so AES-256).
 */
public class KeyAes {

    private static final String TAG = "xxKeyAes";

    /**
     * Returns the UTF-8 plain text, or null when the data can't be decoded or decrypted.
     */
    public static String decode(String key, String data) {
        try {
            byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decode: ", e);
            return null;
        }
    }
}
