/*
 * Hosts the private and public message tabs and, on large devices, a detail pane beside them. A
 * chosen or loaded message goes to that pane on large devices. On other devices it is stashed as a
 * string, RSA-encrypted under a freshly made key pair, Base64-encoded and sent to
 * MessageDetailActivity. The private key is left in a static field that MessageDetailActivity
 * reads back through refresh to decrypt. Both screens therefore depend on shared static state in
 * one process, and each new encryption replaces the key. Resume and pause attach and detach the
 * stream listener on the shared controller.
 */
package com.telvevan.trading.view.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;

import com.lightstreamer.client.ClientListener;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.messages.Messages;
import com.telvevan.trading.model.messages.PrivateMessages;
import com.telvevan.trading.view.activity.base.BaseTabBarActivity;
import com.telvevan.trading.view.fragment.message.MessageDetailFragment;
import com.telvevan.trading.view.fragment.message.MessageFragment;
import com.telvevan.trading.view.fragment.message.MessageSelectionListener;
import com.telvevan.trading.view.fragment.message.MessagesListener;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.message.PrivateMessageFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * <p>Activity that hosts the private and public message tabs.</p>
 *
 */
public class MessageActivity extends BaseTabBarActivity implements MessageSelectionListener, MessagesListener {
    private CipherWrapper cipherWrapper;

    /**
     * These fields are static, so every encrypt call overwrites them for all instances, and only
     * the latest key pair is kept.
     */
    private static KeyPairGenerator keyPairGenerator;
    private static KeyPair keyPair;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;

    private static Cipher rsaCipher;
    private static byte[] encryptedBytes;
    private static byte[] encodedPrivateKey;
    private static byte[] encryptedMessage = null;
    private static String encryptedMessageBase64 = "";

    /**
     * Makes a new 1024-bit RSA key pair on every call and encrypts the default-charset bytes of
     * the text with its public key in one doFinal. The text must therefore fit in a single block
     * under the 128-byte modulus. Longer text throws IllegalBlockSizeException.
     */
    public static byte[] encrypt(String plainText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(1024);
        keyPair = keyPairGenerator.genKeyPair();
        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();
        rsaCipher = Cipher.getInstance("RSA");
        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        encryptedBytes = rsaCipher.doFinal(plainText.getBytes());
        return encryptedBytes;
    }

    // Returns the encoded private key stored for the last encrypted message
    public static byte[] refresh() {
        // Stays null until a small-device selection has finished encrypting a message; it then
        // holds the PKCS#8 bytes of that message's private key.
        return encodedPrivateKey;
    }

    ObserverMessageFragment observerFragment;
    LightstreamerController streamConnection;
    private ClientListener streamListener = new MessageClientListener(this);
    private Handler handler8;

    private boolean initialized = false;
    private boolean streamConnected = false;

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
    public void onMessageSelected(Messages message) {

        // A null message clears the detail pane on large devices and does nothing on small ones.
        if(message != null){
            if (AppConfig.isLargeDevice()){
                messageDetailFragment.setMessage(message);
            }
            else{
                //specific Message
                String jsonMessage = AppState.stashObject(message);

                Intent i = new Intent(MessageActivity.this, MessageDetailActivity.class);
                try {
                    // Both holders are reset first, so if encrypt throws they do not keep the
                    // previous message's ciphertext.
                    encryptedMessage = null;
                    encryptedMessageBase64 = "";
                    encryptedMessage = encrypt(jsonMessage);
                    encryptedMessageBase64 = Base64.encodeToString(encryptedMessage, Base64.DEFAULT);
                    i.putExtra(getString(R.string.key_repository_1), encryptedMessageBase64);

                    // This must come after encrypt, which sets privateKey. It stores the matching
                    // key for MessageDetailActivity.decrypt, which reads it through refresh.
                    // Sending a second message before the first is decrypted replaces the key.
                    encodedPrivateKey = privateKey.getEncoded();
                    String str = Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);
                } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e2) {
                }
                // The activity starts even when a caught exception skipped putExtra, in which case
                // the intent carries no message.
                startActivity(i);
            }
        }
        else if (AppConfig.isLargeDevice()){
            messageDetailFragment.clearViews();
        }
    }

    @Override
    public void onMessagesLoaded(PrivateMessages message) {

        if(message != null){
            // Only title and body are copied from the private message; it then goes through the
            // same display path as onMessageSelected.
            Messages messages = new Messages();
            messages.setTitle(message.getTitle());
            messages.setBody(message.getBody());
            if (AppConfig.isLargeDevice()){
                messageDetailFragment.setMessage(messages);
            }
            else{
                //specific Message
                String jsonMessage = AppState.stashObject(messages);

                Intent i = new Intent(MessageActivity.this, MessageDetailActivity.class);
                try {
                    encryptedMessage = null;
                    encryptedMessageBase64 = "";
                    encryptedMessage = encrypt(jsonMessage);
                    encryptedMessageBase64 = Base64.encodeToString(encryptedMessage, Base64.DEFAULT);
                    i.putExtra(getString(R.string.key_repository_1), encryptedMessageBase64);

                    encodedPrivateKey = privateKey.getEncoded();
                    String str = Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);
                } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e2) {
                }
                startActivity(i);
            }
        }
        else if (AppConfig.isLargeDevice()){
            messageDetailFragment.clearViews();
        }
    }

    @Override
    public void onWaitCancelled() {
        // Guarded against null because messageFragment is only read here and never created in this
        // activity.
        if(messageFragment!=null)
            messageFragment.onDataChanged();
    }

    private MessageFragment messageFragment;
    private MessageDetailFragment messageDetailFragment;

    @Override
    protected void onSetupTabs(Bundle savedInstanceState) {
        // Set common settings
        AppConfig.setAppContext(this);

        streamConnection = AppConfig.portfolioView;
        handler8 = new Handler();

        setContentView(R.layout.message_container_layout);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Start observer message fragment.
        FragmentTransaction observerFragmentTransaction = fragmentManager.beginTransaction();
        observerFragment = new ObserverMessageFragment();
        observerFragmentTransaction.replace(R.id.observer_message_frame_layout, observerFragment);
        observerFragmentTransaction.commit();

        // Add the message tabs
        addTab("PrivateMessagesTag", getString(R.string.title_private_messages), PrivateMessageFragment.class);
        // Tabs are indexed in the order added: private is 0 and public is 1, which the following
        // selectTab(1) opens.
        addTab("PublicMessagesTag", getString(R.string.title_public_messages), MessageFragment.class);

        // Open the PublicMessageTab by default
        selectTab(1);

        //Set the title
        setTitle(getString(R.string.mn_messages));
        showHomeUp();


        // The detail fragment exists only on large devices; the large-device branches of both
        // message callbacks depend on it.
        if (AppConfig.isLargeDevice()) {
            FragmentTransaction fragmentCommit = fragmentManager.beginTransaction();
            messageDetailFragment = new MessageDetailFragment();
            fragmentCommit.add(R.id.messageBodyContainer, messageDetailFragment);
            fragmentCommit.commit();
        }
        // Create a cipher wrapper object
        cipherWrapper = CipherWrapper.getInstance(AppState.getDefaultKey());
    }

    /**
     * Fires when the execution of the activity is paused. This is done when an operation pushes
     * this activity to the background (a dialog alerts shows on the screen, the home button is pressed, etc...)
     */
    @Override
    public void onPause() {
        super.onPause();

        // Stop the data stream
        streamConnection.removeListener(streamListener);
        // Detaching the listener stops stream callbacks reaching this activity while it is paused.
        streamConnection.setPaused(false);
    }

    /**
     * Fires when the execution of the activity is resumed. This is done when the
     * activity is brought to front and is reachable by the user
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Start listening to the data stream
        streamConnection.addListener(streamListener);
        // Pairs with the removal in onPause; the result of setEnabled is kept in streamConnected.
        streamConnected = streamConnection.setEnabled(false);
    }
}
