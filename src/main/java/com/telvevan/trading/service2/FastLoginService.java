package com.telvevan.trading.service2;

import com.b.a.o;
import com.telvevan.trading.model.broker.FastLogin;
import com.telvevan.trading.db.adapter.FastLoginDao;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.util.crypto.AesCipher;
import com.telvevan.trading.util.crypto.CipherWrapper;

import java.security.GeneralSecurityException;
import java.util.List;

/**
 * Passwords are stored encrypted and handed to callers decrypted. The caller's FastLogin object is
 * never given the encrypted form.
 */
public class FastLoginService {

    private FastLoginDao fastLoginDao;

    public FastLoginService(FastLoginDao fastLoginDao) {
        this.fastLoginDao = fastLoginDao;
    }

    /**
     * Only the first stored login for the broker is used. Returns null when none is stored.
     */
    public FastLogin getFastLogin(int brokerCode) throws ServiceException {
        CipherWrapper.getInstance(o.a("key").toString());


        try {
            String badPassword;
            List<FastLogin> fastLogins = fastLoginDao.getFastLoginsByBrokerCode(brokerCode);
            if (fastLogins != null && fastLogins.size() > 0) {
                badPassword = fastLogins.get(0).getPassword();


                String decryptedMsg = null;
                try {
                    // This key must be the same one used to encrypt in saveFastLogin and
                    // updateFastLogin. Otherwise stored passwords cannot be recovered and come
                    // back as null.
                    String secKey = (String) o.a("key");
                    decryptedMsg = AesCipher.decrypt(badPassword, secKey);
                } catch (GeneralSecurityException e) {
                    // a password that cannot be decrypted is returned as null
                }


                // The result is a new object, so the DAO's copy keeps its encrypted password.
                return ((fastLogins != null) && (fastLogins.size() > 0)) ? new FastLogin(fastLogins.get(0).getBrokerCode(), fastLogins.get(0).getUserName(), decryptedMsg) : null;

            }
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Saves a new FastLogin holding the encrypted password. The argument passed in is not modified
     * here.
     */
    public void saveFastLogin(FastLogin fastLogin) throws ServiceException {


        String encryptedMsg = null;
        try {
            String secKey = (String) o.a("key");
            String m = fastLogin.getPassword();
            encryptedMsg = AesCipher.encrypt(m, secKey);
        } catch (GeneralSecurityException e) {
            // a password that cannot be encrypted is stored as null
        }

        try {
            fastLoginDao.saveFastLogin(new FastLogin(fastLogin.getBrokerCode(), fastLogin.getUserName(), encryptedMsg));
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Encrypts the same way as saveFastLogin, so rows written by either method decrypt alike.
     */
    public void updateFastLogin(FastLogin fastLogin) throws ServiceException {

        String encryptedMsg = null;
        try {
            String secKey = (String) o.a("key");
            String m = fastLogin.getPassword();
            encryptedMsg = AesCipher.encrypt(m, secKey);
        } catch (GeneralSecurityException e) {
            // a password that cannot be encrypted is stored as null
        }
        try {
            // The row is found by its broker code: the caller's object carries no row id.
            FastLogin stored = (FastLogin) fastLoginDao.getFastLoginsByBrokerCode(fastLogin.getBrokerCode()).get(0);
            stored.setUserName(fastLogin.getUserName());
            stored.setPassword(encryptedMsg);
            fastLoginDao.updateFastLogin(stored);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Deletes the stored row of the object's broker.
     */
    public void deleteFastLogin(FastLogin fastLogin) throws ServiceException {
        try {
            fastLoginDao.deleteFastLogin((FastLogin) fastLoginDao.getFastLoginsByBrokerCode(fastLogin.getBrokerCode()).get(0));
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }
}
