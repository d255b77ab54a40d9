package apistub;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/** The server's own RSA key: the app encrypts withdrawal passwords with its public half (RSA, PKCS#1 padding, Base64). */
final class CashKey {
    /** PKCS#8, Base64. */
    private static final String PRIVATE_KEY =
            "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAOm1UZGyZMcMK0iI7mkkqwf6oQ78v5V1A67C70Sp9ZDvxIWA06or" +
            "L4Z6nrycE3SpoDEMIr/kysa9loE4km6iW5kLYAXabpmXm1E7DLz+bqw7q0aZaTTpO1HkuEi+8NUyMz35bKWM7zb3j1vW+qQgpJyN" +
            "pPmSgNZ6RrIB5CeYZXbxAgMBAAECgYEAjcH1oDJc/n9bIbwtIImlVEmpt7WHX9iCS1biWvvcf/VvdqsVuHpJcYCfGDhzdKgPCrEZ" +
            "wtu8Q6Br0iXGbGT+uUVFtk7EkaF6ypyOTqe3KGTcDcNizqf5PItP4n/gkVksPm8blmto3qfL8bjoVMGydLwRUgZtUDmsCdlC7gsm" +
            "AAECQQD9yif7bbpl8VpQE1+s2oyMg8ZPSXK10+ZFXiPZDE7ybJy0d5ZnHuDvU0PJLj8hkO0hk3Z1Prwiq6O5gFHemoIBAkEA675j" +
            "sJDdtmanYEcjXz7OkRb/fp5hU42EA20Dq2X8HUX9Di3ZeI7/AvaIcCLBkFCxwAGNrWnvo57y1x6Y5MkU8QJBAMkHAHSgji2B6E/V" +
            "iMuasgn7t3HGdB6jIpt/3lVm8oIElnw83d4BD5uDEQaio08rRSp7bDGi59NusdmWU0NIkAECQB0PoFxwz1Qf/Xwp6Nth87cBHcfv" +
            "IFJbfK2rb6tebCDzsslfr5JkFl24JIOmVTRELlVcG6oICCmke403UWPKwhECQQDQEvU0jHszUOXy8AVzfoPr/qq8sY53V+Dhb4yB" +
            "yivbYbaALb8V8eQ9FGBMBDhl1gvmx5BRHMAHGWL1jFneX7vP";

    private CashKey() {
    }

    /** The plain text of a Base64 cipher text, or "" when it is not one made with the public key. */
    static String decrypt(String cipherText) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
