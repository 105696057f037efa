package com.alvator.arch.safe;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of small values (such as passwords in configuration files) with a key
 * phrase.
 * <p>
 * The AES key is derived from the key phrase with PBKDF2 (HMAC-SHA256) and a random salt; the data
 * is encrypted with AES/GCM under a random IV. The result is salt, IV and the authenticated
 * cipher text, so decrypt fails when either the data or the key phrase is wrong.
 */
public class Safe
{
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final int KEY_BITS = 256;
    private static final int ITERATIONS = 65536;

    private Safe()
    {
    }

    public static byte[] encrypt(byte[] data, String key) throws GeneralSecurityException
    {
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        m_Random.nextBytes(salt);
        m_Random.nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(key, salt), new GCMParameterSpec(TAG_BITS, iv));
        byte[] enc = cipher.doFinal(data);

        byte[] ret = new byte[SALT_LENGTH + IV_LENGTH + enc.length];
        System.arraycopy(salt, 0, ret, 0, SALT_LENGTH);
        System.arraycopy(iv, 0, ret, SALT_LENGTH, IV_LENGTH);
        System.arraycopy(enc, 0, ret, SALT_LENGTH + IV_LENGTH, enc.length);
        return ret;
    }

    /**
     * Reverses encrypt.
     *
     * @throws GeneralSecurityException when the data was not made by encrypt with this key phrase
     */
    public static byte[] decrypt(byte[] data, String key) throws GeneralSecurityException
    {
        if (data == null || data.length < SALT_LENGTH + IV_LENGTH + TAG_BITS / 8)
        {
            throw new GeneralSecurityException("Encrypted data too short");
        }
        byte[] salt = Arrays.copyOfRange(data, 0, SALT_LENGTH);
        byte[] iv = Arrays.copyOfRange(data, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(key, salt), new GCMParameterSpec(TAG_BITS, iv));
        return cipher.doFinal(data, SALT_LENGTH + IV_LENGTH, data.length - SALT_LENGTH - IV_LENGTH);
    }

    private static SecretKeySpec deriveKey(String key, byte[] salt) throws GeneralSecurityException
    {
        PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, ITERATIONS, KEY_BITS);
        try
        {
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            return new SecretKeySpec(f.generateSecret(spec).getEncoded(), "AES");
        }
        finally
        {
            spec.clearPassword();
        }
    }

    private static final SecureRandom m_Random = new SecureRandom();
}
