/*
 * Holds one customer's list of AccountCode entries together with a list of Customer entries, both
 * given at construction and read back through getters.
 */
package com.telvevan.trading.model.account;

import com.telvevan.trading.model.customer.AccountCode;
import com.telvevan.trading.model.customer.Customer;

import java.util.ArrayList;

/**
 * The customer's bank accounts (AccountCode) and the withdrawal payment days (Customer).
 */
public class CustomerSet {

    private ArrayList<Customer> paymentDays;
    private ArrayList<AccountCode> bankAccounts;

    /**
     * Stores both lists by reference without copying them, so later changes made through a
     * caller's list or a getter show in this object.
     */
    public CustomerSet(ArrayList<AccountCode> _bankAccounts, ArrayList<Customer> _paymentDays) {
        this.paymentDays = _paymentDays;
        this.bankAccounts = _bankAccounts;
    }

    public ArrayList<Customer> getPaymentDays() {
        return paymentDays;
    }

    public ArrayList<AccountCode> getBankAccounts() {
        return bankAccounts;
    }

}
