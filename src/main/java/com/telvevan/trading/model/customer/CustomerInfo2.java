/*
 * Mutable record of one customer, filled field by field through setters, with getters for only
 * part of it. One setCustomerId call changes what getId, getCode, getUserCode and getCustomerId
 * all return. customerCode is a separate String with its own getter and setter.
 */
package com.telvevan.trading.model.customer;

import com.telvevan.trading.enums.PriceSign;

/**
 * Mutable customer holder. Most fields have setters only; customer code, id, type, name and flags
 * are the only ones that can be read back.
 */
public class CustomerInfo2 {

    /**
     * The int customerId and the String customerCode are independent fields; setting one never
     * changes the other.
     */
    private int customerId;
    private String customerCode;
    private String customerType;
    private String customerName;
    private long used;
    private long limit;
    private PriceSign settings;
    private PermissionFlags flags;
    private boolean active;
    private String token;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void setSettings(PriceSign settings) {
        this.settings = settings;
    }

    public void setFlags(PermissionFlags flags) {
        this.flags = flags;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getType() {

        return customerId;
    }

    public int getId() {
        return customerId;
    }

    /**
     * The customer code, also read as getId, getCode and getUserCode.
     */
    public int getCustomerId() {
        return customerId;
    }

    public int getCode() {
        return customerId;
    }

    public int getUserCode() {
        return customerId;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Returns whatever PermissionFlags was passed to setFlags, or null before that call; callers
     * read canBuy and canSell from it.
     */
    public PermissionFlags getPermissions() {
        return flags;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
