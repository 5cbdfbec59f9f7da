/*
 * OrderRequest that also carries an Order. The code goes to the base, and the base order fields
 * stay at their defaults until their setters are called.
 */
package com.telvevan.trading.model.message;

import com.telvevan.trading.model.order.Order;

public class AccountOrderRequest extends OrderRequest {

    private Order order;

    public AccountOrderRequest(short code, Order order) {

        super(code);

        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
