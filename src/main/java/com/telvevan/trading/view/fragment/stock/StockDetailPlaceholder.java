/*
 * Empty package-private class with no fields or methods.
 */
package com.telvevan.trading.view.fragment.stock;

class StockDetailPlaceholder {
}
