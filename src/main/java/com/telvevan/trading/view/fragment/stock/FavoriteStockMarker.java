/*
 * Declares no methods; implementing it only adds the type.
 */
package com.telvevan.trading.view.fragment.stock;

public interface FavoriteStockMarker {
}
