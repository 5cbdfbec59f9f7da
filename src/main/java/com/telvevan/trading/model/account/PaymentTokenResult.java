package com.telvevan.trading.model.account;

/**
 * A payment token: the token number, the gateway URL (message) and the request id (title).
 */
public class PaymentTokenResult {

    private long token;
    private String message;
    private String title;

    public PaymentTokenResult(long token, String message, String title) {
        this.token = token;
        this.message = message;
        this.title = title;
    }

    public long getToken() {
        return token;
    }

    public String getGatewayUrl() {
        return message;
    }

    public String getRequestId() {
        return title;
    }
}
