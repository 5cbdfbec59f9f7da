package com.telvevan.trading.model.login.response;

/**
 * Who opens the push session: the login user, and the push token encrypted at login (Base64).
 */
public class LoginCredentials {
    private final String user;
    private final String encryptedSessionKey;

    public LoginCredentials(String sessionId, String userCode) {
        this.user = sessionId;
        this.encryptedSessionKey = userCode;
    }

    public String getUser() {
        return user;
    }

    public String getEncryptedSessionKey() {
        return encryptedSessionKey;
    }
}
