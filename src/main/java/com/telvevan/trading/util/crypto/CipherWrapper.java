/*
 * Encrypts and decrypts byte arrays and strings with Bouncy Castle AES in CBC mode with PKCS7
 * padding, keyed directly by a password's bytes. getInstance builds a wrapper and sets its engine
 * and key. encrypt and decrypt re-initialise that one engine for their direction before each run
 * and are synchronized so threads can't interleave on it. Null or empty input returns an empty
 * result without touching the engine.
 */
package com.telvevan.trading.util.crypto;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;

public class CipherWrapper {
    private BufferedBlockCipher engine;

    private org.bouncycastle.crypto.params.KeyParameter params;

    public static CipherWrapper getInstance (String password) {

        // Each caller gets its own engine and key, so no other call swaps them
        // while encrypt and decrypt run.
        CipherWrapper wrapper = new CipherWrapper();
        // The password bytes, in the platform default charset, become the AES key as they are, so
        // they must be 16, 24 or 32 bytes long or AESEngine rejects them at the first encrypt or
        // decrypt.
        wrapper.init(password.getBytes());

        return wrapper;
    }

    private void init (byte[] keyValue) {

        engine = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(new org.bouncycastle.crypto.engines.AESEngine()));
        params = new org.bouncycastle.crypto.params.KeyParameter(keyValue);
    }

    // Runs the engine over the whole input and trims the buffer to the bytes actually produced.
    private byte[] process (byte[] input) throws CryptoException {

        // getOutputSize is an upper bound; when decrypting it leaves room for padding that doFinal
        // strips, so decrypting 32 bytes that hold a 20-byte message allocates 32 and is trimmed
        // to 20.
        int ResultingSize = engine.getOutputSize(input.length);
        byte[] result = new byte[ResultingSize];
        int Length = engine.processBytes(input, 0, input.length, result, 0);

        try {

            // doFinal writes the last block, adds or checks padding and returns its own byte
            // count; failures are rethrown as a CryptoException with no message or cause.
            Length += engine.doFinal(result, Length);

        } catch (DataLengthException ex) {
            throw new CryptoException();

        } catch (IllegalStateException ex) {
            throw new CryptoException();

        } catch (InvalidCipherTextException ex) {
            throw new CryptoException();
        }

        if (Length < result.length) {
            byte[] resultCut = new byte[Length];
            System.arraycopy(result, 0, resultCut, 0, Length);
            result = resultCut;
        }

       return result;
    }

    public synchronized byte[] encrypt (byte[] input) throws CryptoException {
        byte[] result;

        if ((input == null) || (input.length == 0)) {
            result = new byte[0];

        } else {
            // init also resets the buffered cipher, clearing anything left from an earlier call.
            engine.init(true, params);
            result = process(input);
        }

        return result;
    }

    public byte[] encryptString (String input) throws CryptoException {
        byte[] result;

        if ((input == null) || (input.length() == 0)) {
            result = new byte[0];

        } else {
            // Locking happens inside encrypt; the string is encoded with the platform default
            // charset.
            result = encrypt(input.getBytes());
        }

        return result;
    }

    public synchronized byte[] decrypt (byte[] input) throws CryptoException {
        byte[] result;

        if ((input == null) || (input.length == 0)) {
            result = new byte[0];

        } else {
            engine.init(false, params);
            result = process(input);
        }

        return result;
    }

    public String decryptToString (byte[] input) throws CryptoException {
        String result;

        if ((input == null) || (input.length == 0)) {
            result = "";

        } else {
            // Decoding uses the platform default charset, the same one encryptString encodes with.
            result = new String(decrypt(input));
        }

        return result;
    }
}
