package com.telvevan.trading.core;

import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.service2.StockService;

/**
 * A first run seeds from the bundled CSV, otherwise the saved list is restored. Online loading
 * follows unless a storage error leaves AppState's stock list unset.
 */
class StockLoader implements Runnable {

		final AppConfig appConfig;

		StockLoader(AppConfig _appConfig) {
			appConfig = _appConfig;
		}

		@Override
		public void run() {
			if (appConfig.firstRun) {
				appConfig.loadStocksFromCsv();
			} else {
				if (AppConfig.getStockManager() == null)
					return;
				StockService stockService = AppConfig.getStockManager().getStockService();
				try {
					AppState.setStocks(stockService.getStocks());
				} catch (ServiceException ignored) {
					return;
				}
			}
			appConfig.loadStocksOnline();
		}

	}
