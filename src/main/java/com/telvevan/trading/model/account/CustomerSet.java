package com.telvevan.trading.model.account;

import com.telvevan.trading.model.customer.AccountCode;
import com.telvevan.trading.model.customer.Customer;

import java.util.ArrayList;

/**
 * The field names are crossed with their element types: accounts holds Customer objects and
 * customers holds AccountCode objects.
 */
public class CustomerSet {

    private ArrayList<Customer> accounts;
    private ArrayList<AccountCode> customers;

    /**
     * The AccountCode list comes first and the Customer list second, opposite to the field order.
     * Both lists are stored as given, not copied.
     */
    public CustomerSet(ArrayList<AccountCode> _customers, ArrayList<Customer> _accounts) {
        this.accounts = _accounts;
        this.customers = _customers;
    }

    public ArrayList<Customer> getAccounts() {
        return accounts;
    }

    public ArrayList<AccountCode> getCustomers() {
        return customers;
    }

}
