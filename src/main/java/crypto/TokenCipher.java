package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypt-then-MAC for the API token: AES-256/CBC/PKCS5 with a random IV, authenticated with
 * HMAC-SHA256 over IV and cipher text. Two independent keys, one for each job.
 */
public final class TokenCipher {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String MAC = "HmacSHA256";
    private static final int KEY_BITS = 256;
    private static final int IV_BYTES = 16;

    private TokenCipher() {
    }

    /** The confidentiality key and the integrity key. */
    public static final class TokenKeys {
        private final SecretKey firstKey;
        private final SecretKey secondKey;

        public TokenKeys(SecretKey firstKey, SecretKey secondKey) {
            this.firstKey = firstKey;
            this.secondKey = secondKey;
        }

        /** AES key that encrypts. */
        public SecretKey getFirstKey() {
            return firstKey;
        }

        /** Key of the HMAC that authenticates. */
        public SecretKey getSecondKey() {
            return secondKey;
        }
    }

    /** IV, MAC and cipher text; {@link #toString()} gives "iv:mac:cipher" in Base64, which the constructor reads back. */
    public static final class TokenText {
        private final byte[] iv;
        private final byte[] mac;
        private final byte[] cipherText;

        TokenText(byte[] iv, byte[] mac, byte[] cipherText) {
            this.iv = iv;
            this.mac = mac;
            this.cipherText = cipherText;
        }

        public TokenText(String encoded) {
            String[] parts = encoded.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Expected iv:mac:cipher");
            }
            iv = Base64.decode(parts[0], Base64.NO_WRAP);
            mac = Base64.decode(parts[1], Base64.NO_WRAP);
            cipherText = Base64.decode(parts[2], Base64.NO_WRAP);
        }

        @Override
        public String toString() {
            return Base64.encodeToString(iv, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(mac, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipherText, Base64.NO_WRAP);
        }
    }

    public static TokenKeys generateKeys() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(KEY_BITS, new SecureRandom());
        // Both are kept as AES keys so any key store type can hold them; the second one is used
        // as HMAC key material.
        return new TokenKeys(generator.generateKey(), generator.generateKey());
    }

    public static TokenText encrypt(String plainText, TokenKeys keys) throws GeneralSecurityException {
        byte[] iv = new byte[IV_BYTES];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, keys.getFirstKey(), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return new TokenText(iv, mac(iv, cipherText, keys), cipherText);
    }

    public static String decrypt(TokenText text, TokenKeys keys) throws GeneralSecurityException {
        if (!MessageDigest.isEqual(mac(text.iv, text.cipherText, keys), text.mac)) {
            throw new GeneralSecurityException("Token MAC does not match");
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, keys.getFirstKey(), new IvParameterSpec(text.iv));
        return new String(cipher.doFinal(text.cipherText), StandardCharsets.UTF_8);
    }

    private static byte[] mac(byte[] iv, byte[] cipherText, TokenKeys keys) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(MAC);
        mac.init(new SecretKeySpec(keys.getSecondKey().getEncoded(), MAC));
        mac.update(iv);
        return mac.doFinal(cipherText);
    }
}
