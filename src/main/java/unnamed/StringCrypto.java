package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config server's encoding of its "data": AES/ECB/PKCS5Padding with the MD5 of the key text
 * as the 128-bit key, sent as Base64 text.
 */
public class StringCrypto {
    /**
     * The plain UTF-8 text of cipherText; null for null.
     */
    public static String decrypt(String key, String cipherText) throws GeneralSecurityException {
        if (cipherText == null) {
            return null;
        }
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
