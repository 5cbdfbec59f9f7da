/*
 * Process-wide static holder for the signed-in session: language, customer, user code, session id,
 * stock list, current date, streaming service and broker. Every field is static, so values set
 * after login stay visible to all callers until overwritten. The lookup helpers join orders,
 * trades, holdings, portfolio rows and favorites to the stock list by stock id with nested loops,
 * so each needs setStocks first and does stocks × items comparisons. stashObject and takeObject
 * pass an object between callers under a random key.
 */
package com.telvevan.trading.core;

import com.telvevan.trading.model.broker.AccountProfile;
import com.telvevan.trading.model.customer.CustomerInfo2;
import com.telvevan.trading.model.order.Order;
import com.telvevan.trading.model.order.Trade;
import com.telvevan.trading.model.portfolio.PortfolioRow;
import com.telvevan.trading.model.stock.FavoriteStock;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.service.ls_service.LightstreamerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AppState {
	private static Language language;

	private static CustomerInfo2 customer;
	private static String userCode;
	private static String sessionId;
	private static List<Stock> stocks;
	private static JalaliDate currentDate;
	private static LightstreamerService lsSession;
	private static AccountProfile broker;
	private static byte counter = 1;
	private static String deviceId;

	private static List<Stock> cachedStocks = new ArrayList<Stock>();

	/**
	 * Pre-increments from 1, so the first call returns 2; byte arithmetic wraps, so the call after
	 * the one returning 127 returns -128.
	 */
	public static byte nextCounter() {
		return ++counter;
	}

	private static boolean initialized = false;

	public static void setInitialized(boolean b) {
		initialized = b;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static JalaliDate getCurrentDate() {
		return currentDate;
	}

	public static void setCurrentDate(JalaliDate currentDate) {
		AppState.currentDate = currentDate;
	}

	/**
	 * Read from the global configuration on each call, not cached here.
	 */
	public static String getDefaultKey() {
		return AppConfig.getGlobalConfiguration().getDefEK();
	}

	public static Language getLanguage() {
		return language;
	}

	public static void setLanguage(Language language) {
		AppState.language = language;

	}

	/**
	 * Yields the customer code, not a display name, and null until setCustomer is given a non-null
	 * value.
	 */
	public static String getCustomerName() {
		return (customer != null) ? customer.getCustomerCode() : null;
	}

	public static void setBroker(AccountProfile broker) {
		AppState.broker = broker;
	}

	public static AccountProfile getBroker() {
		return broker;
	}

	public static String getUserCode() {
		return userCode;
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void setUserCode(String userCode) {
		AppState.userCode = userCode;
	}

	public static void setSessionId(String id) {
		sessionId = id;
	}

	public static void setCustomer(CustomerInfo2 customer) {
		AppState.customer = customer;
	}

	public static CustomerInfo2 getCustomer() {
		return customer;
	}

	public static void setStocks(List<Stock> stocks) {
		AppState.stocks = stocks;
	}

	public static List<Stock> getStocks() {
		return stocks;
	}

	public static void setLsSession(LightstreamerService session) {
		lsSession = session;
	}

	public static LightstreamerService getLsSession() {
		return lsSession;
	}

	public static void setDeviceId(String deviceId) {
		AppState.deviceId = deviceId;
	}

	private static HashMap<String, Object> objectStore = new HashMap<String, Object>();

	/**
	 * A fresh random UUID per call keeps keys distinct; the map holds the object until takeObject
	 * is called with that key.
	 */
	public static String stashObject(Object obj) {
		String key = UUID.randomUUID().toString();
		objectStore.put(key, obj);
		return key;
	}

	/**
	 * One-shot read: the entry is removed after fetching, so a second call with the same key, or
	 * an unknown key, returns null.
	 */
	public static Object takeObject(String key) {
		Object tmp = objectStore.get(key);
		objectStore.remove(key);
		return tmp;
	}

	/**
	 * Requires setStocks first. Orders match on getStockId against the stock id, and a stock is added
	 * once per matching order, so duplicates can occur.
	 */
	public static List<Stock> stocksMatchingOrders(List<Order> orders) {
		List<Stock> result = new ArrayList<Stock>();
		for (Stock s : stocks) {
			for (Order o : orders) {
				if (s.getStockId().equals(o.getStockId()))
					result.add(s);
			}
		}
		return result;
	}

	/**
	 * As with orders, a stock is added once per matching trade, so the result may repeat stocks.
	 */
	public static List<Stock> stocksMatchingTrades(List<Trade> trades) {
		List<Stock> result = new ArrayList<Stock>();
		for (Stock s : stocks) {
			for (Trade t : trades) {
				// Trades match on getStockId against the stock id.
				if (s.getStockId().equals(t.getStockId()))
					result.add(s);
			}
		}
		return result;
	}

	public static List<Stock> stocksMatchingHoldings(
			List<FavoriteStock2> holdings) {
		List<Stock> result = new ArrayList<Stock>();
		for (Stock s : stocks) {
			for (FavoriteStock2 h : holdings) {
				if (s.getStockId().equals(h.getStockId()))
					result.add(s);
			}
		}
		return result;
	}

	/**
	 * Rows are updated in place and the same list is returned; a row whose stock id matches no
	 * stock keeps its earlier names, and the symbols and names of all three languages are copied
	 * together.
	 */
	public static List<PortfolioRow> applyStockNames(
			List<PortfolioRow> portfolio) {
		for (PortfolioRow p : portfolio) {
			for (Stock s : stocks) {
				if (s.getStockId().equals(p.getStockId())) {
					p.setPersianSymbol(s.getSymbol());
					p.setPersianName(s.getName());
					p.setEnglishSymbol(s.getEnglishSymbol());
					p.setEnglishName(s.getEnglishName());
					p.setArabicSymbol(s.getArabicSymbol());
					p.setArabicName(s.getArabicName());
				}
			}
		}
		return portfolio;
	}

	/**
	 * The inner break attaches each stock to only the first favorite with its id, so a later
	 * favorite sharing that id keeps whatever stock it had.
	 */
	public static void attachStocks(List<FavoriteStock> accounts) {
		for (Stock s : stocks) {
			for (FavoriteStock a : accounts) {
				if (s.getStockId().equals(a.getStockId())) {
					a.setStock(s);
					break;
				}
			}
		}
	}
}
