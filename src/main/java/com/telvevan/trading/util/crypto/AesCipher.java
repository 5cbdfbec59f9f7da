package com.telvevan.trading.util.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static final byte[] zeroIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Encrypt and encode message using AES with key = SHA-256(password) and
     * constant initialization vector.
     * @param cleartext - the message to encrypt
     * @param password  - the key to encrypt it with
     * @return Base64 encoded, encrypted message
     */
    public static String encrypt (String cleartext, String password) throws GeneralSecurityException {

        try {
            byte[] encrypted = encryptRaw(deriveKey(password), zeroIv, cleartext.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }
        catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Derive a 256-bit key from a string by taking the SHA-256 hash.
     */
    private static SecretKeySpec deriveKey (String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        MessageDigest digester = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digester.update(bytes, 0, bytes.length);
        byte[] key = digester.digest();
        SecretKeySpec result = new SecretKeySpec(key, "AES");

        return result;
    }

    /**
     * Encrypt raw binary bytes using AES/CBC/PKCS7Padding
     * @param key       - AES key
     * @param initVector- 128-bit initialization vector
     * @param cleartext - data to encrypt
     * @return – encrypted data
     */
    public static byte[] encryptRaw (SecretKeySpec key, byte[] initVector, byte[] cleartext)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        final String algorithmName = "AES/CBC/PKCS7Padding";
        Cipher cipher = Cipher.getInstance(algorithmName);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(initVector));
        byte[] encrypted = cipher.doFinal(cleartext);

        return encrypted;
    }

    public static String decrypt (String ciphertextBase64, String password) throws GeneralSecurityException {
        try {
            SecretKeySpec key = deriveKey(password);

            byte[] cleartext = Base64.decode(ciphertextBase64, Base64.NO_WRAP);
            cleartext = decryptRaw(key, zeroIv, cleartext);
            return new String(cleartext, "UTF-8");
        }
        catch (UnsupportedEncodingException exception) {
            throw new GeneralSecurityException(exception);
        }
    }

    /**
     * Decrypt raw binary bytes using AES/CBC/PKCS7Padding
     * @param key        -AES key
     * @param initVector -128-bit initialization vector
     * @param cleartext  -data to decrypt
     * @return           - decrypted data
     */
    public static byte[] decryptRaw (SecretKeySpec key, byte[] initVector, byte[] cleartext)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        final String algorithmName = "AES/CBC/PKCS7Padding";
        Cipher c = Cipher.getInstance(algorithmName);
        c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(initVector));
        byte[] result = c.doFinal(cleartext);

        return result;
    }
}
