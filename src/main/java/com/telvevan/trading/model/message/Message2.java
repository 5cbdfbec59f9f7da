/*
 * Base of the message types here. It holds the short code, which subclasses pass up and setCode
 * can later replace.
 */
package com.telvevan.trading.model.message;

public class Message2 {
    protected short code;

    public Message2(short code) {
        this.code = code;
    }

    public void setCode(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }
}
