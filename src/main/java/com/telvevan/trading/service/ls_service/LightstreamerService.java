/*
 * Keeps one shared push session per login and passes its events on to registered listeners.
 * getOrCreate builds connection parameters from the login user, the session key decrypted with the
 * stored RSA private key, and the app configuration. The constructor then records the new object
 * as the shared instance. connect hands this object to the session as its callback, so session
 * starts, losses, closes and updates come back through onError, onClosed and onUpdate. onError
 * also keeps the running flag and starts or stops BackgroundLsServices, and createSubscription
 * builds subscriptions bound to the same session.
 */
package com.telvevan.trading.service.ls_service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lightstreamer.ls_client.UpdateInfo;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.GlobalConfiguration;
import com.telvevan.trading.model.login.response.LoginCredentials;
import com.telvevan.trading.service.login.LoginService;
import com.telvevan.trading.streaming.lightstreamer.LsCallback;
import com.telvevan.trading.streaming.lightstreamer.LsConnectionParams;
import com.telvevan.trading.streaming.lightstreamer.LsSession;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LightstreamerService implements LsCallback {
    LsSession lsSession;
    /**
     * decryptSessionKey sets this field and the two below on each call, and every call overwrites
     * all three.
     */
    private static Cipher cipher;
    private static byte[] decryptedBytes;
    private static String decryptedText;
    /**
     * Keyed by the listener's hashCode, so adding the same listener twice keeps a single entry.
     */
    private Map<Object, LightStreamerListener> listeners = new ConcurrentHashMap<Object, LightStreamerListener>();
    /**
     * Holds the most recently constructed service, which getOrCreate returns for as long as the
     * credentials match.
     */
    private static LightstreamerService instance;
    private final LoginCredentials credentials;
    private boolean running = false;


    private LightstreamerService(LsConnectionParams connectionParams, LoginCredentials credentials) {
        this.credentials = credentials;
        this.lsSession = LsSession.create(connectionParams);
        // Assigned here, so every newly built service replaces the shared one.
        instance = this;
    }

    public static LightstreamerService getOrCreate(LoginCredentials credentials) {
        // Made again when another user (or a new login) asks, so the push session is the user's own.
        if (instance == null || !TextUtils.equals(instance.credentials.getUser(), credentials.getUser())
                || !TextUtils.equals(instance.credentials.getEncryptedSessionKey(), credentials.getEncryptedSessionKey())) {
            GlobalConfiguration config = AppConfig.getGlobalConfiguration();
            LsConnectionParams connectionParams = new LsConnectionParams();
            String decryptedSessionKey = "";
            try {
                // The key arrives as Base64 text, which is decoded to bytes and then
                // RSA-decrypted. If decryption throws, the error is only logged, and the
                // parameters are still built and returned below.
                decryptedSessionKey = decryptSessionKey(Base64.decode(credentials.getEncryptedSessionKey(), Base64.DEFAULT));
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
                Log.e("LightstreamerService", "Session key could not be decrypted", e);
            }
            // The login user and the decrypted key become the push session's user and password.
            // The URL, adapter and timeouts come from the global configuration.
            connectionParams.setUser(credentials.getUser());
            connectionParams.setPassword(decryptedSessionKey);
            connectionParams.setUrl(GlobalConfiguration.getPushServerUrl());
            connectionParams.setAdapter(config.getConnectionAdapter());
            connectionParams.setStreamingTimeout(config.getStreamingTimeout());
            connectionParams.setReconnectionTimeout(config.getReconnectionTimeout());

            return new LightstreamerService(connectionParams, credentials);
        } else {
            return instance;
        }
    }

    /**
     * Decrypts with the private key that LoginService supplies as PKCS#8 bytes, and turns the
     * plain bytes into text using the platform default charset. Any key or cipher failure is
     * thrown to the caller.
     */
    public static String decryptSessionKey(byte[] decoded) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec ecpki = new PKCS8EncodedKeySpec(LoginService.getEncodedPrivateKey());

        PrivateKey prv = keyFactory.generatePrivate(ecpki);
        // A new cipher is created on every call and initialised with the private key built just
        // above.
        cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, prv);
        decryptedBytes = cipher.doFinal(decoded);
        decryptedText = new String(decryptedBytes);

        return decryptedText;
    }

    /**
     * Compares the exact class with each known subscription type and builds that type on this
     * service's session. Any other class, including a subclass, yields null.
     */
    public BaseSubscription createSubscription(Class clazz, String itemGroup) {
        BaseSubscription result = null;
        if (clazz == OrderSubscription.class)
            result = new OrderSubscription(lsSession, itemGroup);
        else if (clazz == StreamSubscriber.class)
            result = new StreamSubscriber(lsSession, itemGroup);
        else if (clazz == PriceSubscription.class)
            result = new PriceSubscription(lsSession, itemGroup);
        else if (clazz == IndexSubscription.class)
            result = new IndexSubscription(lsSession, itemGroup);
        else if (clazz == StreamListener.class)
            result = new StreamListener(lsSession, itemGroup);
        else if(clazz == StockSubscription.class)
            result = new StockSubscription(lsSession, itemGroup);
        else if (clazz == PrivateGatewaySubscription.class)
            result = new PrivateGatewaySubscription(lsSession, itemGroup);
        else if (clazz == LsBalanceTable.class)
            result = new LsBalanceTable(lsSession, itemGroup);

        return result;
    }

    /**
     * session events
     */

    @Override
    public void onClosed() {
        // Reached after the connection listener sees an end it did not request. The session is
        // reconnected with this service as callback before the listeners are told. If connect
        // throws, the error is logged and the listeners get no onClosed.
        try {

            lsSession.connect(this);
            if (listeners != null) {
                for (Object i : listeners.keySet()) {
                    listeners.get(i).onClosed();
                }
            }

        } catch (LsException e) {
            Log.e("LightstreamerService", "Reconnection after close failed", e);
        }
    }

    @Override
    public void onError(int code) {
        // Codes come from the connection listener: 2 on session start and 0 on loss or close. Any
        // other code only reaches the listeners.
        Intent lightstreamerIntent = new Intent(AppConfig.getInstance(), BackgroundLsServices.class);
        if (code == 2) {
            running = true;
            AppConfig.getInstance().startService(lightstreamerIntent);
        } else if (code == 0) {
            running = false;
            lsSession.markDisconnected();
            AppConfig.getInstance().stopService(lightstreamerIntent);
        }
        // Every listener hears every code, after the service state above has already changed.
        if (listeners != null) {
            for (Object i : listeners.keySet()) {
                listeners.get(i).onError(code);
            }
        }
    }

    @Override
    public void onRawUpdatesLost(String s, int i, String s1, int i1) {

    }

    @Override
    public void onUpdate(String series, int rowIndex, String subscriptionKey, UpdateInfo updateInfo) {
        if (listeners != null) {
            for (Object i : listeners.keySet()) {
                listeners.get(i).onUpdate(series, updateInfo);
            }
        }
    }


    public void connect() throws LsException {
        // Does nothing when already connected. Otherwise this service becomes the session's
        // callback for all later events.
        if (!lsSession.isConnected())
            lsSession.connect(LightstreamerService.this);
    }

    public boolean isConnected() {
        return lsSession.isConnected();
    }

    public void addListener(LightStreamerListener listener) {
        listeners.put(listener.hashCode(), listener);
    }

    public void removeListener(LightStreamerListener listener) {
        // Removes whichever entry has the same hash.
        listeners.remove(listener.hashCode());
    }


    public void disconnect() {
        lsSession.disconnect();
    }

    /**
     * Reflects the last start or loss code that onError saw, not a live check of the session;
     * isConnected asks the session directly.
     */
    public boolean isRunning() {
        return running;
    }
}
