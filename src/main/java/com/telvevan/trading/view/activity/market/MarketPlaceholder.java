/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.telvevan.trading.view.activity.market;

class MarketPlaceholder {
}
