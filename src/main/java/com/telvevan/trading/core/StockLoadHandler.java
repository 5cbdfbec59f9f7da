/*
 * Handles StreamWorker results on the thread whose Looper it was created on. A successful stock
 * response is appended to AppState's list, then persisted through the repository in five equal
 * batches plus a remainder. Failure statuses fall to the default branch and are dropped.
 */
package com.telvevan.trading.core;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.service2.StockService;

import java.util.List;

 class StockLoadHandler extends Handler {

		final AppConfig appConfig;

		StockLoadHandler(AppConfig _appConfig) {
            appConfig = _appConfig;
		}

		@Override
		public void handleMessage(Message msg) {
			// StreamWorker puts its status id in arg1 and the response object in obj. The what
			// field is not inspected.
			switch (msg.arg1) {
			case R.id.SUCCESS_RESPONSE: {
				ServiceRequest receivedResponse = (ServiceRequest) msg.obj;
				try {

					// This is an unchecked cast, so the response must be a List<Stock>. A parse
					// failure skips both the in-memory append and the save.
					List<Stock> stocks = (List<Stock>) receivedResponse.readResponse();
					// Relies on StockLoader having set AppState's list before loadStocksOnline,
					// which StockLoader.run keeps. Skipped when either list is unset.
					if (stocks != null && AppState.getStocks() != null)
						AppState.getStocks().addAll(stocks);
					// Without a repository, the new stocks stay only in memory.
					if (appConfig.stockManager == null)
						break;
					StockService stockService = appConfig.stockManager.getStockService();
					try {
						if (stocks != null && stocks.size() > 0) {
							// For 12 stocks, batchSize is 2: the loop saves indices 0-1 through
							// 8-9, remain is 2, and subList(10, 12) saves the rest. Fewer than 5
							// stocks gives batchSize 0, so only the remainder call saves anything.
							int batchSize = stocks.size() / 5;
							for (int i = 0; i < 5; i++) {
                                List<Stock> stockSubList = stocks.subList(i * batchSize, i * batchSize + batchSize);
                                if (stockSubList.size() > 0)
                                    stockService.saveStocks(stockSubList);
                            }

							int remain = stocks.size() % 5;

							if (remain > 0) {
                                List<Stock> stockSubList = stocks.subList(5 * batchSize, 5 * batchSize + remain);
                                if (stockSubList.size() > 0)
                                    stockService.saveStocks(stockSubList);
                            }

							// Saved only after every batch succeeds. A ServiceException skips it.
							appConfig.settingsStore.putValue(appConfig.getString(R.string.setting_last_stockid_key), stocks.get(stocks.size() - 1).getStockId());

						}
					} catch (ServiceException e) {
						Log.e("AppConfig", e.getMessage(), e);
					}

				} catch (ResponseParseException ignored) {
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	}
