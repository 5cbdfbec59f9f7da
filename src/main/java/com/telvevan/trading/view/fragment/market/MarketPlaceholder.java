/*
 * Package-private class that declares no fields or methods.
 */
package com.telvevan.trading.view.fragment.market;

class MarketPlaceholder {
}
