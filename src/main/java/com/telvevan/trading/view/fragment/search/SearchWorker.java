/*
 * Background loop that waits on the fragment's lock. On each wake-up it filters allStocks against
 * the lowercased, normalised search text and posts the list to messageHandler with what 0. It ends
 * once searchCancelled is true.
 */
package com.telvevan.trading.view.fragment.search;

import com.telvevan.trading.core.Language;
import com.telvevan.trading.model.stock.Stock;

import java.util.ArrayList;
import java.util.List;

class SearchWorker implements Runnable {

	final AdvancedSearchFragment fragment;

	SearchWorker(AdvancedSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		while (!fragment.searchCancelled) {
			try {
				// Checking the flag under the lock skips the wait when cancellation came first.
				synchronized (fragment.lock) {
					if (!fragment.searchCancelled)
						fragment.lock.wait();
				}

				// Rechecked after waking, since stopSearch notifies after setting the flag.
				if (fragment.searchCancelled)
					break;
				List<Stock> result = new ArrayList<Stock>();
				String query = fragment.searchInput.getText().toString()
						.toLowerCase();
				// normalise Arabic letter variants to the forms used in stock names
				if (query.contains('\u0649' + "")) {
					query = query.replaceAll('\u0649' + "", '\u064A' + "");
				}
				if (query.contains('\u06CC' + "")) {
					query = query.replaceAll('\u06CC' + "", '\u064A' + "");
				}
				if (query.contains('\u0643' + "")) {
					query = query.replaceAll('\u0643' + "", '\u06A9' + "");
				}

				// An empty query skips filtering, so an empty list is posted.
				if (query != null && query.length() != 0) {
					// Stocks with id 0 never match, and the else-if adds a stock at most once even
					// if both symbol and name match. A language other than FA or EN gives an empty
					// list.
					if (fragment.language == Language.LANGUAGE_FA) {
						for (Stock stock : fragment.allStocks) {
							if (stock.getSymbol().toLowerCase().contains(query)
									&& stock.getId() != 0) {
								result.add(stock);
							} else if (stock.getName().toLowerCase()
									.contains(query) && stock.getId() != 0) {
								result.add(stock);
							}
						}
					} else if (fragment.language == Language.LANGUAGE_EN) {
						for (Stock stock : fragment.allStocks) {
							if (stock.getEnglishSymbol().toLowerCase()
									.contains(query) && stock.getId() != 0)
								result.add(stock);
							else if (stock.getEnglishName().toLowerCase()
									.contains(query) && stock.getId() != 0)
								result.add(stock);
						}
					}
				}

				fragment.messageHandler.obtainMessage(0, result).sendToTarget();
			} catch (InterruptedException e) {
			}
		}
	}
}
