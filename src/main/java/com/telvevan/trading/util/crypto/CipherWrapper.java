package com.telvevan.trading.util.crypto;

import org.a.a.b_2;
import org.a.a.d_2;
import org.a.a.e_2;
import org.a.a.h;

public class CipherWrapper {
    private static b_2 engine;

    private static org.a.a.e.a_2 params;

    public static CipherWrapper getInstance (String password) {

        init(password.getBytes());

        return CipherWrapperHolder.instance;
    }

    private static void init (byte[] keyValue) {

        engine = new org.a.a.d.c(new org.a.a.c.a_2(new org.a.a.b.a_2()));
        params = new org.a.a.e.a_2(keyValue);
    }

    // Runs the engine over the whole input and trims the buffer to the bytes actually produced.
    private byte[] process (byte[] input) throws d_2 {

        int ResultingSize = engine.b(input.length);
        byte[] result = new byte[ResultingSize];
        int Length = engine.a(input, 0, input.length, result, 0);

        try {

            Length += engine.a(result, Length);

        } catch (e_2 ex) {
            throw new d_2();

        } catch (IllegalStateException ex) {
            throw new d_2();

        } catch (h ex) {
            throw new d_2();
        }

        if (Length < result.length) {
            byte[] resultCut = new byte[Length];
            System.arraycopy(result, 0, resultCut, 0, Length);
            result = resultCut;
        }

       return result;
    }

    public synchronized byte[] encrypt (byte[] input) throws d_2 {
        byte[] result;

        if ((input == null) || (input.length == 0)) {
            result = new byte[0];

        } else {
            engine.a(true, params);
            result = process(input);
        }

        return result;
    }

    public byte[] encryptString (String input) throws d_2 {
        byte[] result;

        if ((input == null) || (input.length() == 0)) {
            result = new byte[0];

        } else {
            result = encrypt(input.getBytes());
        }

        return result;
    }

    public synchronized byte[] decrypt (byte[] input) throws d_2 {
        byte[] result;

        if ((input == null) || (input.length == 0)) {
            result = new byte[0];

        } else {
            engine.a(false, params);
            result = process(input);
        }

        return result;
    }

    public String decryptToString (byte[] input) throws d_2 {
        String result;

        if ((input == null) || (input.length == 0)) {
            result = "";

        } else {
            result = new String(decrypt(input));
        }

        return result;
    }
}
