/*
 * Encrypts and decrypts strings with AES in CBC mode, using a 256-bit key derived from a password
 * and salt by PBKDF2. The create factory derives the key once, and each SaltedCipher then reuses
 * it for every encrypt and decrypt call. When no valid 16-byte IV was given, encrypt writes the
 * random IV in front of the cipher text, and decrypt reads it back from there. Both sides must be
 * built with the same password, salt and IV choice.
 */
package cipher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5 with a key derived from a password and a salt (PBKDF2-HMAC-SHA1). The IV is
 * the given one when it has 16 bytes; otherwise each message gets a random IV, stored in front of
 * its cipher text. Output is Base64.
 */
public final class SaltedCipher {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_BYTES = 16;
    /**
     * Every PBKDF2 derivation runs this many HMAC rounds, so create is slow on purpose and should
     * not be called per message.
     */
    private static final int ITERATIONS = 10000;
    /**
     * 256 bits gives a 32-byte key, which selects AES-256.
     */
    private static final int KEY_BITS = 256;

    private final SecretKey key;
    private final byte[] fixedIv;

    private SaltedCipher(SecretKey key, byte[] fixedIv) {
        this.key = key;
        this.fixedIv = fixedIv;
    }

    /**
     * An IV of exactly 16 bytes is fixed for all messages. A null IV or any other length falls
     * back to a fresh random IV per message.
     */
    public static SaltedCipher create(String password, String salt, byte[] iv) {
        byte[] derived;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            derived = factory.generateSecret(new PBEKeySpec(password.toCharArray(),
                    salt.getBytes(StandardCharsets.UTF_8), ITERATIONS, KEY_BITS)).getEncoded();
        } catch (GeneralSecurityException e) {
            // The checked exception is turned into an unchecked one, so callers of create need no
            // throws clause.
            throw new IllegalStateException("PBKDF2 unavailable", e);
        }
        // The IV is cloned so that later changes to the caller's array cannot alter this cipher.
        byte[] fixed = iv != null && iv.length == IV_BYTES ? iv.clone() : null;
        return new SaltedCipher(new SecretKeySpec(derived, "AES"), fixed);
    }

    public String encrypt(String plainText) throws GeneralSecurityException {
        byte[] iv = fixedIv;
        if (iv == null) {
            iv = new byte[IV_BYTES];
            new SecureRandom().nextBytes(iv);
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = body;
        // The IV is prepended only in random mode. For example, 5 plaintext bytes pad to 16, plus
        // the 16-byte IV gives 32 bytes, which is 44 Base64 characters.
        if (fixedIv == null) {
            out = new byte[IV_BYTES + body.length];
            System.arraycopy(iv, 0, out, 0, IV_BYTES);
            System.arraycopy(body, 0, out, IV_BYTES, body.length);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encrypted) throws GeneralSecurityException {
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        byte[] iv = fixedIv;
        byte[] body = data;
        if (iv == null) {
            // Anything of 16 bytes or less cannot hold an IV plus at least one cipher block.
            if (data.length <= IV_BYTES) {
                throw new GeneralSecurityException("Cipher text too short");
            }
            iv = Arrays.copyOfRange(data, 0, IV_BYTES);
            body = Arrays.copyOfRange(data, IV_BYTES, data.length);
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return new String(cipher.doFinal(body), StandardCharsets.UTF_8);
    }
}
