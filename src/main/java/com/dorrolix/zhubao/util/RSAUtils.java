package com.dorrolix.zhubao.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the payment password before it is sent: RSA with PKCS#1 padding, Base64 text out.
 * The server holds the private key that matches PUBLIC_KEY.
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * The server's RSA public key, X.509 encoded, Base64.
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDptVGRsmTHDCtIiO5pJKsH+qEO/L+VdQOuwu9EqfWQ78SFgNOqKy+Gep68nBN0qaAxDCK/5MrGvZaBOJJuoluZC2AF2m6Zl5tROwy8/m6sO6tGmWk06TtR5LhIvvDVMjM9+WyljO82949b1vqkIKScjaT5koDWekayAeQnmGV28QIDAQAB";

    /**
     * @return the Base64 cipher text of data, or "" when encryption fails
     */
    public static String encryptByPublicKey(String data) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
