package com.telvevan.trading.model.customer;

/**
 * The customer's three cash amounts as the server sends them: balance, blocked and withdrawable.
 */
public class CustomerInfo {

    private long balance;
    private long blocked;
    private long withdrawable;

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setBlocked(long blocked) {
        this.blocked = blocked;
    }

    public void setWithdrawable(long withdrawable) {
        this.withdrawable = withdrawable;
    }

    public long getBalance() {
        return balance;
    }
}
