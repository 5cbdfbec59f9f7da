/*
 * Runs the broker login screen. When attached, it fetches the broker list in the background; when
 * its view is built, it preselects the stored default broker and fills in any remembered
 * credentials. Pressing login builds and validates a LoginRequest, then runs LoginService on a
 * StreamWorker thread. A successful response caches stocks, ensures the broker's bank accounts are
 * stored and opens the LsConnector connection, whose callbacks open MarketActivity. Each
 * background job carries an action code that routes its result into onResponseSuccess or
 * onMessage. Between a state save and the next resume, the typed password is kept RSA-encrypted in
 * a Bundle field, with its private key in static fields.
 */
package com.telvevan.trading.view.fragment.authenticate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.core.LsConnector;
import com.telvevan.trading.core.PreferenceStore;
import com.telvevan.trading.service2.BrokerService;
import com.telvevan.trading.service2.FastLoginService;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.broker.AccountProfile;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.model.broker.FastLogin;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.model.message.AckMessage;
import com.telvevan.trading.model.message.LoginRequest;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.payment.FinancialListRequest;
import com.telvevan.trading.service.broker.BrokerListService;
import com.telvevan.trading.service.deviceinfo.DeviceInfoService;
import com.telvevan.trading.service.login.LoginService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.view.activity.market.MarketActivity;
import com.telvevan.trading.view.fragment.base.FragmentHost;
import com.telvevan.trading.view.fragment.base.TransactionFragment;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement BrokerChooser (cast in onViewAction) and FragmentHost (cast in
 * onMessage), and its application context must be an AppConfig.
 */
public class LoginFragment extends TransactionFragment {
    //============================================
    //for Encrypt/Decrypt Password
    private static KeyPairGenerator keyPairGenerator;
    /**
     * These are static, so every instance shares them: each encryptWithNewKey call replaces the
     * key pair, and encodedPrivateKey holds whichever private key onSaveInstanceState copied last.
     */
    private static KeyPair keyPair;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;

    private static Cipher encryptCipher, decryptCipher;
    private static byte[] encodedPrivateKey;

    private static byte[] encryptedBytes;
    private static byte[] decryptedBytes;
    private static String decryptedText;

    private static byte[] encryptedPassword = null ;
    private static String encryptedPasswordBase64 = "" ;

    //===============================================
    private LoginRequest loginRequest;
    private TextView brokerNameView;
    private EditText userNameInput;
    private EditText passwordInput;
    private CheckBox rememberMeBox;
    /**
     * Non-null from onSaveInstanceState until selectBroker clears it. While it is set, onResume
     * restores the form from it instead of from the stored fast-login record.
     */
    private Bundle savedState;
    private List<BrokerInfo> brokers;
    /**
     * Set from the default-broker setting in createView, or by selectBroker. hasSelectedBroker
     * clears it when a refreshed list no longer contains it. The login-success path dereferences
     * it without a null check.
     */
    private BrokerInfo selectedBroker;
    /**
     * Fast-login record loaded for the selected broker. When it is null, saveFastLogin inserts a
     * new record; otherwise it updates this one.
     */
    private FastLogin fastLogin;
    private BrokerService brokerRepository;
    FastLoginService fastLoginService;
    /**
     * Shared by the login and bank-account workers, so onDataChanged cancels whichever of the two
     * was started last.
     */
    private StreamWorker loginTask;
    private StreamWorker brokerTask;
    private StreamWorker deviceInfoTask;



    StatusMessage deviceInfo;

    Context context = null;


    //for Encrypt/Decrypt Password
    public static String decryptPassword(byte[] dataBytes, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Rebuilds the private key from PKCS#8 bytes and decrypts with an RSA cipher. The bytes
        // become a String in the platform default charset, matching getBytes() in
        // encryptWithNewKey. The intermediate results are also left in the static fields.
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(key));
        decryptCipher = Cipher.getInstance("RSA");
        decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
        decryptedBytes = decryptCipher.doFinal(dataBytes);
        decryptedText = new String(decryptedBytes);
        return decryptedText;
    }

    //for Encrypt/Decrypt Password
    public static byte[] encryptWithNewKey(String nonEncrytptedData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //Generate Key Pair
        keyPairGenerator  = KeyPairGenerator.getInstance("RSA");
        // Every call generates a new pair and overwrites the static keys. Only ciphertext from the
        // latest call matches the private key that onSaveInstanceState copies afterwards.
        keyPairGenerator.initialize(1024);
        //get the key
        keyPair = keyPairGenerator.genKeyPair();
        // get the public key
        publicKey = keyPair.getPublic();
        // get the private key
        privateKey = keyPair.getPrivate();

        //Encrypt the data with the public key
        encryptCipher = Cipher.getInstance("RSA");
        encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        encryptedBytes = encryptCipher.doFinal(nonEncrytptedData.getBytes());

        return encryptedBytes;

    }

    //for Encrypt/Decrypt Password
    public static byte[] getEncodedPrivateKey() {
        // Null until an onSaveInstanceState has encrypted successfully; after that it holds the
        // key from the most recent such save.
        return encodedPrivateKey;
    }



    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_layout, container, false);
        brokerNameView = (TextView) view.findViewById(R.id.chooseBroker);
        userNameInput = (EditText) view.findViewById(R.id.userName);
        passwordInput = (EditText) view.findViewById(R.id.password);
        rememberMeBox = (CheckBox) view.findViewById(R.id.remember_me);
        view.findViewById(R.id.loginAction).setOnClickListener(this);
        view.findViewById(R.id.brokerContainer).setOnClickListener(this);
        // The default broker is resolved only when none is chosen yet, so a broker picked through
        // selectBroker survives view recreation.
        if (selectedBroker == null) {
            try {
                brokerRepository = AppConfig.getStockManager().getBrokerService();
                brokers = brokerRepository.getBrokers();
                if (brokers != null && brokers.size() > 0) {
                    // -1 means no default has been stored; onResponseSuccess writes one after the
                    // first successful login. For example, a stored value of 12 selects the first
                    // broker whose code is 12; if no broker matches, the selection stays null.
                    int defaultBrokerCode = AppConfig.getSettingsStore().getInt(getString(R.string.setting_defaultbroker_key), -1);
                    if (defaultBrokerCode != -1) {
                        for (BrokerInfo broker : brokers) {
                            if (broker.getBrokerCode() == defaultBrokerCode) {
                                selectedBroker = broker;
                                break;
                            }
                        }
                    }
                }
            } catch (com.telvevan.trading.exception.ServiceException ex) {
            }
        }

        // This must be assigned before fillSavedCredentials, which reads it.
        fastLoginService = AppConfig.getStockManager().getFastLoginService();

        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        fillSavedCredentials();
        return view;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        LogBuffer buffer = null;
        // Only the login button builds a request. This is where loginRequest is created, and
        // login() later relies on it.
        if (view.getId() == R.id.loginAction) {
            buildLoginRequest();
            buffer = loginRequest.validate(activity);
        }
        return buffer;
    }

    @Override
    protected void onConnectionFailed(int connectionEvent, int connectionError) {
        // Closes the wait dialog before showing the error, so the screen is not left blocked.
        hideProgress();
        DialogFactory.createErrorDialog(activity, getString(R.string.in_err_network_problem), null).show();
    }

    @Override
    protected void onMessage(Message message) {
        // Codes 3 and 4 are the two that LsConnector.connect receives from this class. Either one
        // ends the login flow by opening MarketActivity and closing this screen.
        switch (message.what) {
            case 3:
            case 4:
                hideProgress();
                startActivity(new Intent(activity, MarketActivity.class));
                ((AppConfig)activity.getApplicationContext()).debugEnabled = true;
                ((FragmentHost)activity).closeScreen();
                break;
            default:
                super.onMessage(message);
                break;
        }
    }

    public void selectBroker(BrokerInfo broker) {
        // Clearing savedState and fastLogin stops the previous broker's restored or remembered
        // credentials from reaching the new broker. fillSavedCredentials then loads the new
        // broker's record.
        selectedBroker = broker;
        savedState = null;
        fastLogin = null;
        fillSavedCredentials();
    }

    @Override
    protected void onResponseSuccess(ServiceRequest request, int action) {
        // Action 1 is the code login() gives its worker, 2 is the bank-account request and 6 is
        // the broker list. Code 5, from sendDeviceInfo, has no case here, so its result is
        // ignored.
        switch (action) {
            case 1:
                try {
                    // Steps run in order: parse the response, cache the stocks, then start the
                    // bank-account check. If parsing or the stock lookup fails, the catch blocks
                    // break out before the default broker, fast login or device info are handled.
                    request.readResponse();
                    AppState.setStocks(AppConfig.getStockManager().getStockService().getStocks());
                    checkBankAccountsThenProceed();
                    PreferenceStore store = AppConfig.getSettingsStore();
                    int defaultBrokerCode = store.getInt(getString(R.string.setting_defaultbroker_key), -1);
                    // The first successful login makes its broker the default. Later logins with
                    // other brokers do not replace it.
                    if (defaultBrokerCode == -1) {
                        store.putValue(getString(R.string.setting_defaultbroker_key), Integer.valueOf(selectedBroker.getBrokerCode()));
                    }
                } catch (ResponseParseException e) {
                    DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                    hideProgress();
                    break;
                } catch (com.telvevan.trading.exception.ServiceException e2) {
                    hideProgress();
                    DialogFactory.createErrorDialog(activity, getString(R.string.err_save_db), null).show();
                    break;
                }
                // Remembered credentials are saved only after a fully successful response, and
                // they store the plaintext the user typed.
                if(rememberMeBox.isChecked()) {
                    saveFastLogin();
                }
                sendDeviceInfo();

                break;

            case 2:
                try {
                    List<BankAccount> bankAccounts = (List) request.readResponse();
                    AppConfig.getStockManager().getBankAccountService().saveAccounts(bankAccounts);
                    // Once the fetched accounts are stored, this path connects to streaming
                    // exactly as checkBankAccountsThenProceed does when accounts are already
                    // cached.
                    LsConnector.getInstance().connect(messageHandler, 3, 4);
                } catch (ResponseParseException | com.telvevan.trading.exception.ServiceException e3) {
                    hideProgress();
                    // The exception type picks the message: a parse failure or a storage failure.
                    DialogFactory.createErrorDialog(activity, getString(e3 instanceof ResponseParseException ? R.string.ex_err_response_parse : R.string.err_save_db), null).show();
                }
                break;

            case 6:
                try {
                    List<BrokerInfo> brokers = (List) request.readResponse();
                    try {
                        // The stored broker list is replaced by deleting the old entries before
                        // saving the new ones. hasSelectedBroker then drops the current selection
                        // if its code is gone.
                        if (this.brokers != null) {
                            brokerRepository.deleteBrokers(this.brokers);
                        }
                        this.brokers = brokers;
                        brokerRepository.saveBrokers(this.brokers);
                        hasSelectedBroker();
                    } catch (com.telvevan.trading.exception.ServiceException e4) {
                        DialogFactory.createErrorDialog(activity, getString(R.string.err_save_db), null).show();
                    }
                } catch (ResponseParseException e5) {
                    DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                }
                break;
        }
    }

    @Override
    public void onDataChanged() {
        // Cancels whichever worker loginTask currently holds, login or bank accounts. onStop also
        // calls this.
        if (loginTask != null) {
            loginTask.cancel();
        }
    }

    @Override
    protected void onViewAction(View view) {
        // login() uses the loginRequest that resolveAction built for this same button.
        if (view.getId() == R.id.loginAction) {
            login();
        } else if (view.getId() == R.id.brokerContainer) {
            ((BrokerChooser) activity).openBrokerList();
        }
    }

    @Override
    protected void onResponseFailure(ServiceRequest endPoint, int actionError) {
        // Closes the wait dialog on failed responses so the screen stays usable.
        hideProgress();
    }

    @Override
    protected void showResponseError(ServiceRequest endPoint, int statusCode) {
        hideProgress();
        super.showResponseError(endPoint, statusCode);
    }

    private void fillSavedCredentials() {
        // Does nothing without a broker. The broker name is set only for Persian or English, so
        // other languages leave the previous text.
        if (selectedBroker != null) {
            Language language = AppConfig.newLocaleManager().getLanguage();
            if (language == Language.LANGUAGE_FA) {
                brokerNameView.setText(selectedBroker.getPersianName());
            } else if (language == Language.LANGUAGE_EN) {
                brokerNameView.setText(selectedBroker.getEnglishName());
            }
            try {
                fastLogin = fastLoginService.getFastLogin(selectedBroker.getBrokerCode());
                if (fastLogin != null) {
                    userNameInput.setText(fastLogin.getUserName());
                    passwordInput.setText(fastLogin.getPassword());
                } else {
                    // Clearing the fields keeps the previous broker's credentials from showing
                    // when the new broker has no saved record.
                    userNameInput.setText("");
                    passwordInput.setText("");
                }
            } catch (com.telvevan.trading.exception.ServiceException e) {
            }
        }
    }

    public void login() {
        try {
            showProgress();
            // Code 1 routes the result to the first case in onResponseSuccess. If the service
            // cannot be built, the wait dialog is hidden and no thread starts.
            loginTask = new StreamWorker(activity, new LoginService(getResources(), loginRequest), messageHandler, 1);
            new Thread(loginTask).start();
        } catch (ServiceException ex) {
            hideProgress();
        }
    }

    private void buildLoginRequest() {
        AccountProfile broker = new AccountProfile();
        // Without a selected broker, AppState is not updated and the level comes from an empty
        // AccountProfile.
        if (selectedBroker != null) {
            broker.setBrokerCode((short) selectedBroker.getBrokerCode());
            broker.setAvatar(selectedBroker.brokerImage(activity));
            broker.setNameFa(selectedBroker.getPersianName());
            broker.setNameEn(selectedBroker.getEnglishName());
            AppState.setBroker(broker);
        }
        loginRequest = new LoginRequest(broker.getLevel(), userNameInput.getText().toString(), passwordInput.getText().toString());
    }

    public void requestBankAccounts() {
        try {
            // Reads the broker and customer from AppState, so it is only called after a login
            // response has been read. Code 2 routes the result to the bank-account case.
            AckMessage customer = new AckMessage(AppState.getBroker().getLevel(), AppState.getCustomer().getId());
            loginTask = new StreamWorker(activity, new FinancialListRequest(activity.getResources(), customer), messageHandler, 2);
            new Thread(loginTask).start();
        } catch (ServiceException e) {
            hideProgress();
        }
    }

    private void showProgress() {
        host.showWaitDialog();
    }

    private void hideProgress() {
        host.hideWaitDialog();
    }

    private void checkBankAccountsThenProceed() {
        try {
            // Cached accounts for this broker lead straight to the streaming connection. A null or
            // empty list, or a lookup error, first fetches accounts from the server, and that
            // response then connects.
            List<BankAccount> bankAccounts = AppConfig.getStockManager().getBankAccountService().getAccountsByBroker((short) selectedBroker.getBrokerCode());
            if (bankAccounts != null && bankAccounts.size() != 0) {
                LsConnector.getInstance().connect(messageHandler, 3, 4);
            } else {
                requestBankAccounts();
            }
        } catch (com.telvevan.trading.exception.ServiceException ex) {
            requestBankAccounts();
        }
    }

    private void loadBrokers() {
        try {
            // Started from onAttach, before the view exists. Code 6 routes the list to
            // onResponseSuccess.
            brokerTask = new StreamWorker(activity, new BrokerListService(getResources()), messageHandler, 6);
            new Thread(brokerTask).start();
        } catch (ServiceException e) {
            hideProgress();
        }
    }

    private boolean hasSelectedBroker() {
        if (selectedBroker != null) {
            // brokers is non-null here because the broker-list case assigns it just before calling
            // this method.
            for (BrokerInfo broker : brokers) {
                if (broker.getBrokerCode() == selectedBroker.getBrokerCode()) {
                    return true;
                }
            }
            // The selected broker is missing from the new list, so the name label and the
            // selection are cleared.
            brokerNameView.setText("");
            selectedBroker = null;
        }
        // Also returns false when no broker was selected.
        return false;
    }

    private void sendDeviceInfo() {
        String brokerName = selectedBroker.getPersianName();
        String userName = userNameInput.getText().toString();
        // The OS label joins "Android " with the platform release string.
        String osName = "Android " + Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        Location location = getLastLocation();
        PackageInfo pInfo = null;

        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = pInfo.versionName;
        JSONObject infoData = new JSONObject();
        try {
            infoData.put("brokerName", brokerName);
            infoData.put("userName", userName);
            infoData.put("os", osName);
            infoData.put("deviceModel", deviceModel);
            // Latitude and longitude fall back to 0 when no last-known location is available.
            infoData.put("latitude", location != null ? location.getLatitude() : 0);
            infoData.put("longitude", location != null ? location.getLongitude() : 0);
            infoData.put("traderVersion", version);
        } catch (JSONException e) { //should not raise an exception
        }

        deviceInfo = new StatusMessage(AppState.getBroker().getLevel(), AppState.getCustomer().getId());

        try {
            // Sent under code 5, which onResponseSuccess does not handle. A failure to build the
            // service is ignored, so login continues either way.
            deviceInfoTask = new StreamWorker(activity, new DeviceInfoService(getResources(), deviceInfo, infoData.toString()), messageHandler, 5);
            new Thread(deviceInfoTask).start();
        } catch (ServiceException e) {
            //just ignore it
        }
    }

    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider's cached fix is used. The result is null when that provider is
        // disabled or has no fix yet.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return null;
    }




    private void saveFastLogin() {
        try {
            // fastLogin comes from fillSavedCredentials for this broker: null means no stored
            // record yet, so insert; otherwise update it with the typed values.
            if(fastLogin == null) {
                fastLogin = new FastLogin(selectedBroker.getBrokerCode(), userNameInput.getText().toString(), passwordInput.getText().toString());
                fastLoginService.saveFastLogin(fastLogin);
            } else {
                fastLogin.setUserName(userNameInput.getText().toString());
                fastLogin.setPassword(passwordInput.getText().toString());
                fastLoginService.updateFastLogin(fastLogin);
            }
        } catch (com.telvevan.trading.exception.ServiceException e) {
            // A failed save only shows an error; the login flow still goes on to sendDeviceInfo.
            DialogFactory.createErrorDialog(activity, getString(R.string.err_save_db), null).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The broker refresh starts at attach time, so its response can arrive before or after
        // createView has set up the views.
        loadBrokers();

    }


    @Override
    public void onResume() {
        super.onResume();
        host.showMessage(getString(R.string.title_login));
        // If a state save happened earlier, the form is restored from it. The password is
        // decrypted with the private key from that save. On any crypto exception the field is set
        // to an empty string.
        if (this.savedState != null) {
            userNameInput.setText(savedState.getString("usernameKey"));
            String encryptedPasswordBase64 = savedState.getString("passwordKey");
            byte[] encryptedPasswordBytes = Base64.decode(encryptedPasswordBase64, Base64.DEFAULT);
            String decryptedPassword = "" ;
            try {
                decryptedPassword = decryptPassword(encryptedPasswordBytes, getEncodedPrivateKey());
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
            passwordInput.setText(decryptedPassword);
        } else {
            // Without saved state, the form falls back to the selected broker's remembered
            // credentials.
            fillSavedCredentials();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The password is kept RSA-encrypted in memory; the private key is held in a static field
        savedState = new Bundle();
        // These are reset first so a failed encryption stores an empty password rather than an
        // earlier ciphertext.
        encryptedPassword = null;
        encryptedPasswordBase64 = "";

        try {
            encryptedPassword = encryptWithNewKey(passwordInput.getText().toString());
            encryptedPasswordBase64 = Base64.encodeToString(encryptedPassword, Base64.DEFAULT);
            // The private key is captured only when encryption succeeds. If an exception is thrown
            // first, encodedPrivateKey keeps its earlier value.
            encodedPrivateKey=privateKey.getEncoded();
            Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);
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

        savedState.putString("usernameKey", userNameInput.getText().toString());
        savedState.putString("passwordKey", encryptedPasswordBase64);
        Log.d("passwordKeyEnc-login", encryptedPasswordBase64);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Leaving the screen closes the wait dialog and, through onDataChanged, cancels any
        // running login or bank-account worker.
        hideProgress();
        onDataChanged();
        super.onStop();
    }
}
