/*
 * Immutable pair of an int code and a name, both set once in the constructor.
 */
package com.telvevan.trading.model.customer;

public class AccountCode {

    private int code;
    private String name;

    public AccountCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
