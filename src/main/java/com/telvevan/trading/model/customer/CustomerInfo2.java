package com.telvevan.trading.model.customer;

import com.telvevan.trading.enums.PriceSign;

/**
 * Mutable customer holder. Most fields have setters only; customer code, type, address and flags
 * are the only ones that can be read back, with the name.
 */
public class CustomerInfo2 {

    private int type;
    private String customerCode;
    private String name;
    private String address;
    /**
     * used and limit are set independently; nothing here relates one to the other.
     */
    private long used;
    private long limit;
    private PriceSign settings;
    private PermissionFlags flags;
    private boolean active;
    private String token;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setType(int type) {
        this.type = type;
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

        return type;
    }

    public int getId() {
        return type;
    }

    /**
     * The customer code, also read as getId, getCode and getUserCode.
     */
    public int getCustomerId() {
        return type;
    }

    public int getCode() {
        return type;
    }

    public int getUserCode() {
        return type;
    }

    public String getCustomerName() {
        return name;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public PermissionFlags getPermissions() {
        return flags;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
