/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.telvevan.trading.view.fragment.portfolio;

public interface PortfolioMarker {
}
