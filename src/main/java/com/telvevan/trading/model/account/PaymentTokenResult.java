package com.telvevan.trading.model.account;

/**
 * A payment token: the token number, the gateway URL and the request id.
 */
public class PaymentTokenResult {

    private long token;
    private String gatewayUrl;
    private String requestId;

    public PaymentTokenResult(long token, String gatewayUrl, String requestId) {
        this.token = token;
        this.gatewayUrl = gatewayUrl;
        this.requestId = requestId;
    }

    public long getToken() {
        return token;
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    public String getRequestId() {
        return requestId;
    }
}
