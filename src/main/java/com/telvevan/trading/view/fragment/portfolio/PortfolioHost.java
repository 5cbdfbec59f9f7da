/*
 * Declares no methods; TempPortfolioFragment casts its attaching activity to this type.
 */
package com.telvevan.trading.view.fragment.portfolio;

public interface PortfolioHost {
}
