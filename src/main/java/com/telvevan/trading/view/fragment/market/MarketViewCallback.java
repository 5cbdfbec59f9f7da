/*
 * Public interface that declares no methods, so implementing it adds nothing.
 */
package com.telvevan.trading.view.fragment.market;

public interface MarketViewCallback {
}
