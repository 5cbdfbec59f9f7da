/*
 * Sends the username and password for the SER_LOGINV3 service and parses the reply into a
 * CustomerInfo2, which is also stored in AppState. The constructor calls prepareRequest, which
 * records the username as session ID and session key before packing the credentials. readResponse
 * runs once the base class holds a response, and it updates AppState's date, broker profile, user
 * code and customer. Along the way encryptSessionKey generates a fresh RSA key pair and encrypts
 * the last string of the reply with its public key. The pair's private key stays in static fields,
 * which getEncodedPrivateKey exposes afterwards.
 */
package com.telvevan.trading.service.login;

import android.content.res.Resources;
import android.util.Base64;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.broker.AccountProfile;
import com.telvevan.trading.model.customer.CustomerInfo2;
import com.telvevan.trading.model.customer.PermissionFlags;
import com.telvevan.trading.model.message.LoginRequest;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.util.date.DateCodec;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;
import com.telvevan.trading.wire.CodeDecoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.BitSet;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LoginService extends ServiceRequest {

    public static LightstreamerController portfolioFragment = null;
    String tag = LoginService.class.getSimpleName();

    /**
     * These fields are static, so each call to encryptSessionKey replaces the key pair shared by
     * every instance. getEncodedPrivateKey returns whatever the most recent readResponse stored.
     */
    private static KeyPair keyPair;
    private static KeyPairGenerator keyPairGenerator;
    private static Cipher cipher;
    private static byte[] cipherText;
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    private static byte[] sessionKey = null;
    private static String sessionKeyBase64 = "";
    private LoginRequest request2;
    private static byte[] encodedPrivateKey;

    public LoginService(Resources resources, LoginRequest loginRequest)
            throws ServiceException {
        super((byte) resources.getInteger(R.integer.SER_LOGINV3));
        request2 = loginRequest;
        prepareRequest();
    }

    /**
     * Generates a new 1024-bit RSA pair on every call and encrypts the string's default-charset
     * bytes with its public key. It uses the provider's default transformation for "RSA", and the
     * private half stays in the static privateKey field.
     */
    public static byte[] encryptSessionKey(String sessionId) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(1024);
        keyPair = keyPairGenerator.genKeyPair();
        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();

        cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        cipherText = cipher.doFinal(sessionId.getBytes());
        return cipherText;
    }
    /**
     * Returns null until readResponse has completed once.
     */
    public static byte[] getEncodedPrivateKey(){
        return encodedPrivateKey;
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter writer = new ByteWriter();
        // The username becomes both session ID and session key before any encoding, so both are
        // set even if the packing below fails.
        AppState.setSessionId(request2.getUsername());
        AppConfig.setSessionKey(request2.getUsername());

        try {

            byte version = (byte) AppConfig.getVersionCode();
            byte deviceType = AppConfig.getDeviceType();
            // The username is encoded as UTF-8 and the password with the platform default charset.
            // Each length is written as a single byte, so only lengths up to 255 bytes fit.
            byte[] usr = request2.getUsername().getBytes("UTF-8");
            byte usrLength = (byte) usr.length;
            byte[] pwd = request2.getPassword().getBytes();
            byte pwdLength = (byte) pwd.length;

            // Wire order is code, version, username length, password length, username, password,
            // device type. Both lengths come before both strings, so the receiver can split them.
            writer.writeShort(request2.getCode());
            writer.writeByte(version);
            writer.writeByte(usrLength);
            writer.writeByte(pwdLength);
            writer.writeBytes(usr);
            writer.writeBytes(pwd);
            writer.writeByte(deviceType);

            super.setRequest(writer.toByteArray());

        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T readResponse() throws ResponseParseException {

        try {

            SecureMessage responseMessage = getResponse();
            ByteReader reader = new ByteReader(responseMessage.getPayload());
            // The first four bytes are the server date, kept in AppState before the rest is parsed.
            JalaliDate codeLoginv3 = JalaliDate.fromBytes(reader.readBytes(4));
            AppState.setCurrentDate(codeLoginv3);

            // Every read advances the reader, so the fields after the date follow a fixed order.
            // Moving or dropping any line shifts all later fields.
            BitSet permitions = reader.readBitSet();
            int customercode = reader.readInt();
            // Masking with 0xFF reads the name length as unsigned, 0 to 255. The name bytes
            // themselves come only after the dates, timeout and attempt counts.
            int namelength = reader.readByte() & 0xFF;
            long creditlimit = reader.readFiveByteLong();
            byte blocked = reader.readByte();
            long creditused = reader.readFiveByteLong();
            String gtdcustomertype = CodeDecoder.decodeBytes(reader.readBytes(6));
            byte bitwisebyte = reader.readByte();
            Date sDate = DateCodec.toDate(reader.readBytes(2));
            Date eDate = DateCodec.toDate(reader.readBytes(2));
            int timeOutSec = reader.readShort();
            int maxFailed = reader.readShort();
            String name = new String(reader.readBytes(namelength), "UTF-8");
            int tokenlength = reader.readByte() & 0xFF;
            String token = new String(reader.readBytes(tokenlength), "UTF-8");
            int subbrokerLength = reader.readByte() & 0xFF;
            // This last string feeds both the broker code and the encrypted user code below.
            String lstoken = new String(reader.readBytes(subbrokerLength), "UTF-8");

            AppConfig.setBrokerCode(lstoken);
            AppConfig.initPortfolioView();

            // Encryption, base64 token key
            sessionKey = null;
            sessionKeyBase64 = "";
            // A new key pair is generated here, so each login yields a different Base64 user code.
            // encodedPrivateKey is then filled from that same pair.
            sessionKey = encryptSessionKey(lstoken);
            sessionKeyBase64 = Base64.encodeToString(sessionKey, Base64.DEFAULT);
            AppState.setUserCode(sessionKeyBase64);
            encodedPrivateKey = privateKey.getEncoded();

            String encodePrivateKeyBase64 = Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);

            CustomerInfo2 customerInfo = new CustomerInfo2();
            // Dates, timeout, attempt limit and the bitwise byte go onto the broker profile taken
            // from AppState. Customer-specific values go onto the new CustomerInfo2.
            AccountProfile broker = AppState.getBroker();
            broker.setStartDate(sDate);
            broker.setEndDate(eDate);
            broker.setTimeoutSeconds(timeOutSec);
            broker.setMaxAttempts(maxFailed);
            // bit 7: broker active, bit 6: customer active, bits 0-5: retry count
            broker.setActive((bitwisebyte & 0b10000000) != 0);
            // Example: a byte of 0xC3 (1100 0011) gives broker active, customer active and retry
            // count 3.
            broker.setRetryCount((bitwisebyte & 0b00111111));
            customerInfo.setActive((bitwisebyte & 0b01000000) != 0);
            PermissionFlags flags = new PermissionFlags(permitions);
            customerInfo.setFlags(flags);
            customerInfo.setCustomerCode(Integer.toString(customercode));
            customerInfo.setCustomerId(customercode);
            customerInfo.setCustomerType(gtdcustomertype);
            customerInfo.setCustomerName(name);
            customerInfo.setLimit(creditlimit);
            customerInfo.setToken(token);
            // Only bit 0 of the blocked byte is tested: clear gives POSITIVE, set gives NEGATIVE.
            // Other bits are ignored.
            if ((blocked & 0b00000001) == 0)
                customerInfo.setSettings(PriceSign.POSITIVE);
            else
                customerInfo.setSettings(PriceSign.NEGATIVE);

            customerInfo.setUsed(creditused);
            // This overwrites the customer code set from customercode above with the response
            // message text. The numeric value stays in customerId.
            customerInfo.setCustomerCode(responseMessage.getText());
            AppState.setCustomer(customerInfo);
            return (T) customerInfo;
        } catch (RuntimeException e) {
            throw new ResponseParseException(e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            throw new ResponseParseException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
    }
}
