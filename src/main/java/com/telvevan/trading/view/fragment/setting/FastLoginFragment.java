/*
 * Edits the saved quick-login user name and password for one broker, kept in the local
 * FastLoginService store. setBroker picks the broker and refreshFields loads its stored login into
 * the fields. saveLogin checks the fields through resolveAction(null), then inserts or updates the
 * record, and deleteLogin removes it. These report back through the host activity's
 * SettingCallbacks. On a state save, the typed user name and an RSA-encrypted, Base64 copy of the
 * password go into the savedState field. onResume decrypts them back using a private key kept in a
 * static field.
 */
package com.telvevan.trading.view.fragment.setting;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.service2.FastLoginService;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.model.broker.FastLogin;
import com.telvevan.trading.view.fragment.base.BaseFragment;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FastLoginFragment extends BaseFragment {
    private FastLoginService loginRepository;
    private TextView brokerLabel;
    private View brokerContainer;
    private EditText userNameField;
    private EditText passwordField;
    private BrokerInfo selectedBroker;
    private FastLogin savedLogin;

    /**
     * The key and cipher fields are static, so all instances share one key pair, and each new save
     * replaces the key that an earlier save relied on.
     */
    private static KeyPairGenerator keyGenerator;
    private static KeyPair keyPair;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    private static Cipher encryptCipher;
    private static byte[] encryptedPassword;
    private static String encryptedPasswordText = "";
    private static byte[] encryptedPasswordBytes = null;
    /**
     * PKCS#8 encoding of the most recently generated private key. It is set in onSaveInstanceState
     * and passed to decryptWithKey in onResume, and stays null until the first save.
     */
    private static byte[] privateKeyBytes;
    private static String decryptedPassword;
    private static byte[] decryptedBytes;
    private static Cipher decryptCipher;

    /**
     * Lives in the fragment rather than in the system bundle, so it survives only as long as this
     * instance. Null tells onResume to reload from the store instead.
     */
    private Bundle savedState;

    /**
     * Rebuilds the private key from its PKCS#8 bytes and decrypts with the same "RSA"
     * transformation string that generateKeyAndEncrypt uses. The bytes are turned into text with
     * the platform default charset.
     */
    public static String decryptWithKey(byte[] encryptedTxt, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PrivateKey pk = kf.generatePrivate(new PKCS8EncodedKeySpec(key));
        decryptCipher = Cipher.getInstance("RSA");
        decryptCipher.init(Cipher.DECRYPT_MODE, pk);
        decryptedBytes = decryptCipher.doFinal(encryptedTxt);
        decryptedPassword = new String(decryptedBytes);
        return decryptedPassword;

    }

    public static byte[] getPrivateKeyBytes() {
        return privateKeyBytes;
    }

    /**
     * Makes a fresh 1024-bit RSA key pair on every call and encrypts the password's
     * default-charset bytes with the public half. The private half is kept in the static
     * privateKey for onSaveInstanceState to export.
     */
    public static byte[] generateKeyAndEncrypt(String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        keyGenerator = KeyPairGenerator.getInstance("RSA");
        keyGenerator.initialize(1024);
        keyPair = keyGenerator.genKeyPair();
        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();
        encryptCipher = Cipher.getInstance("RSA");
        encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        encryptedPassword = encryptCipher.doFinal(password.getBytes());
        return encryptedPassword;
    }

    /**
     * Does nothing until a broker is selected. A store failure leaves the fields as they were.
     */
    private void refreshFields() {
        if (selectedBroker != null) {
            brokerLabel.setText(selectedBroker.getName());

            try {
                savedLogin = loginRepository.getFastLogin(selectedBroker.getBrokerCode());
                // A stored login fills both fields and calls the activity's showProgress; with no
                // stored login the fields are cleared and hideProgress is called.
                if (savedLogin != null) {
                    userNameField.setText("" + savedLogin.getUserName());
                    passwordField.setText("" + savedLogin.getPassword());
                    ((SettingCallbacks) activity).showProgress();
                } else {
                    userNameField.setText("");
                    passwordField.setText("");
                    ((SettingCallbacks) activity).hideProgress();
                }

            } catch (ServiceException ex) {

            }
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fast_login_layout, container,
                false);
        userNameField = (EditText) view.findViewById(R.id.userName);
        passwordField = (EditText) view.findViewById(R.id.password);
        brokerLabel = (TextView) view.findViewById(R.id.chooseBroker);
        brokerContainer = view.findViewById(R.id.brokerContainer);
        brokerContainer.setOnClickListener(this);
        loginRepository = AppConfig.getStockManager().getFastLoginService();

        // Must come after the view lookups above, because refreshFields writes into those fields.
        refreshFields();
        // The fields can be edited only while the fast-login setting is on; it defaults to off.
        setFieldsEnabled(AppConfig.getSettingsStore().getBoolean(
                getString(R.string.setting_fast_login_key), false));
        return view;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        LogBuffer logBuffer = new LogBuffer();
        // Validation runs only for a null view, as saveLogin passes. The checks go in order broker
        // label, user name, password, and only the first missing item is reported.
        if (view == null) {
            if (brokerLabel.getText().toString().length() == 0)
                logBuffer.append2(getString(R.string.er_require_broker));
            else if (userNameField.getText().toString().length() == 0)
                logBuffer.append2(getString(R.string.er_require_username));
            else if (passwordField.getText().toString().length() == 0)
                logBuffer.append2(getString(R.string.er_require_password));
        }
        return logBuffer;
    }

    @Override
    protected void onMessage(Message message) {

    }

    /***
     * @param selectedBroker the selectedBroker to set
     */
    public void setBroker(BrokerInfo selectedBroker) {
        this.selectedBroker = selectedBroker;
        // Dropping the saved state makes the next onResume reload the new broker's login from the
        // store instead of restoring the old typed values.
        savedState = null;
        refreshFields();
    }

    public void setFieldsEnabled(boolean enabled) {

        brokerContainer.setEnabled(enabled);
        userNameField.setEnabled(enabled);
        passwordField.setEnabled(enabled);

    }

    public void saveLogin() {
        LogBuffer lb = resolveAction(null);
        if (lb.hasText()) {
            DialogFactory.createErrorDialog(activity, lb.getText(), null).show();
        } else {
            try {
                // Re-reading the store for this broker code decides between insert and update.
                savedLogin = loginRepository.getFastLogin(selectedBroker.getBrokerCode());
                if (savedLogin == null) {
                    savedLogin = new FastLogin(selectedBroker.getBrokerCode(), userNameField.getText().toString(), passwordField.getText().toString());
                    loginRepository.saveFastLogin(savedLogin);

                    Log.d("saveFastLOGIN", "save");
                } else {
                    savedLogin.setUserName(userNameField.getText().toString());
                    savedLogin.setPassword("");
                    savedLogin.setPassword(passwordField.getText().toString());
                    // The update is written from a new FastLogin built from the fields, while
                    // savedLogin is patched in memory with the same values.
                    loginRepository.updateFastLogin(new FastLogin(selectedBroker.getBrokerCode(), userNameField.getText().toString(), passwordField.getText().toString()));
                    Log.d("updateFastLOGIN", "update");
                }

                ((SettingCallbacks) activity).showProgress();
            } catch (ServiceException e) {
                DialogFactory.createErrorDialog(activity, getString(R.string.err_save_db), null).show();
            }

        }
    }

    @Override
    protected void onViewAction(View view) {

        if (view
                .getId() == R.id.brokerContainer) {
            ((SettingCallbacks) activity).refresh();
        }


    }

    public void deleteLogin() {

        try {
            // The delete runs first, so a store failure skips all the clearing below and only
            // shows the error dialog.
            loginRepository.deleteFastLogin(savedLogin);
            userNameField.setText(null);
            passwordField.setText(null);
            savedLogin = null;
            selectedBroker = null;
            brokerLabel.setText("");
            userNameField.setText("");
            passwordField.setText("");
            // Clearing savedState stops onResume from restoring the values just deleted.
            savedState = null;
            ((SettingCallbacks) activity).hideProgress();

        } catch (ServiceException e) {
            DialogFactory.createErrorDialog(activity, getString(R.string.err_save_db), null).show();

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // This restore only works within the same process, because the private key lives in a
        // static field and not in the bundle.
        if (savedState != null) {
            userNameField.setText(savedState.getString("usernameKey"));

            // Undoes the Base64 step from onSaveInstanceState before RSA decryption.
            byte[] Base64Password = Base64.decode(savedState.getString("passwordKey"), Base64.DEFAULT);
            String decPassword = "";
            try {
                decPassword = FastLoginFragment.decryptWithKey(Base64Password, getPrivateKeyBytes());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
            // If decryption throws, decPassword keeps its initial value, so the password field is
            // blanked.
            passwordField.setText(decPassword);

        } else {
            refreshFields();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every save builds a new key pair and ciphertext and stores the results in savedState;
        // outState goes to the base class without them.
        savedState = new Bundle();
        encryptedPasswordBytes = null;
        encryptedPasswordText = "";


        try {
            // If encryption throws, encryptedPasswordText keeps the reset value assigned just
            // above, and that value is what gets stored.
            encryptedPasswordBytes = (FastLoginFragment.generateKeyAndEncrypt(passwordField.getText().toString()));
            encryptedPasswordText = Base64.encodeToString(encryptedPasswordBytes, Base64.DEFAULT);

            privateKeyBytes = privateKey.getEncoded();
            String PrivateKeyStr = Base64.encodeToString(privateKeyBytes, Base64.DEFAULT);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        savedState.putString("usernameKey", userNameField.getText().toString());
        savedState.putString("passwordKey", encryptedPasswordText);
        super.onSaveInstanceState(outState);
    }


}
