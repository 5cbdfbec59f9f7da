/*
 * Wrapper holding one token string exactly as given, with no setter.
 */
package com.telvevan.trading.model.message;

public class TokenHolder {

    private String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
