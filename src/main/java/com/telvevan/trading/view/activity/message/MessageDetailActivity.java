/*
 * Shows one message that arrives encrypted in the intent. The Base64 extra is decoded and then
 * decrypted with the RSA private key that MessageActivity last stored. The resulting string is
 * turned back into a Messages object and shown in a detail fragment placed in the root content
 * view. Missing extras or a failed decryption close the screen before any fragment is added.
 */
package com.telvevan.trading.view.activity.message;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.messages.Messages;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.message.MessageDetailFragment;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MessageDetailActivity extends BaseActivity {
    private static Cipher decryptCipher;
    private static String decryptedText;
    private static byte[] decryptedBytes;

    /**
     * Rebuilds the private key from the PKCS#8 bytes returned by MessageActivity.refresh, so it
     * only matches the most recently encrypted message in the same process. The plaintext is read
     * with the platform default charset, the same one encrypt used for getBytes.
     */
    public static String decrypt(byte[] encryptedBytes) throws
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(MessageActivity.refresh()));
        decryptCipher = Cipher.getInstance("RSA");
        decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
        decryptedBytes = decryptCipher.doFinal(encryptedBytes);
        decryptedText = new String(decryptedBytes);
        return decryptedText;
    }

    public MessageDetailActivity() {
    }

    @Override
    protected LogBuffer resolveAction(View target) {
        return null;
    }

    @Override
    protected void onViewClicked(View target) {
    }

    @Override
    protected void onHandleMessage(Message message) {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        String jsonMessage = null;
        // finish() does not return from this method, so each branch that finishes returns too.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();

                try {
                    // The extra is Base64-decoded and then decrypted. Any of the caught crypto
                    // failures closes the screen.
                    jsonMessage = decrypt(Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)), Base64.DEFAULT));

                } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e2) {
                    finish();
                    return;
                }
            } else {
                finish();
                return;
            }
        }

        // The cast expects the Messages type that MessageActivity stashed before encrypting.
        Messages message = (Messages) AppState.takeObject(jsonMessage);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentCommit = fragmentManager.beginTransaction();
        // The fragment goes straight into the root content view, since this activity never sets a
        // layout of its own.
        fragmentCommit.add(android.R.id.content, new MessageDetailFragment(message));
        fragmentCommit.commit();

        showHomeUp();
        // The overflow menu is turned off for this screen.
        disableOverflowMenu();
    }

}
