/*
 * Builds one service per DAO, each DAO wrapping the same ASMAdapter, and hands the services out
 * through getters. getInstance keeps a single shared holder, though the public constructor also
 * allows separate ones.
 */
package com.telvevan.trading.core;

import com.bravetia.syas.core.ASM.adapter.ASMAdapter;
import com.telvevan.trading.db.adapter.BankAccountDao;
import com.telvevan.trading.db.adapter.BrokerInfoDao;
import com.telvevan.trading.db.adapter.FastLoginDao;
import com.telvevan.trading.db.adapter.FavoriteStockDao;
import com.telvevan.trading.db.adapter.MessagesDao;
import com.telvevan.trading.db.adapter.PrivateMessagesDao;
import com.telvevan.trading.db.adapter.StockDao;
import com.telvevan.trading.service2.BankAccountService;
import com.telvevan.trading.service2.BrokerService;
import com.telvevan.trading.service2.FastLoginService;
import com.telvevan.trading.service2.FavoriteStockService;
import com.telvevan.trading.service2.MessagesService;
import com.telvevan.trading.service2.PrivateMessagesService;
import com.telvevan.trading.service2.StockService;

public class RepositoryHolder {
	private static RepositoryHolder instance;

	private FavoriteStockService accountRepository;
	private BankAccountService orderRepository;
	private BrokerService tradeRepository;
	private MessagesService portfolioRepository;
	private PrivateMessagesService favoriteRepository;
	private StockService watchlistRepository;
	private FastLoginService symbolRepository;

	/**
	 * All seven DAOs wrap the given adapter.
	 */
	public RepositoryHolder(ASMAdapter adapter) {
		accountRepository = new FavoriteStockService(new FavoriteStockDao(
				adapter));
		orderRepository = new BankAccountService(new BankAccountDao(adapter));
		tradeRepository = new BrokerService(new BrokerInfoDao(adapter));
		portfolioRepository = new MessagesService(new MessagesDao(
				adapter));
		favoriteRepository = new PrivateMessagesService(
				new PrivateMessagesDao(adapter));
		watchlistRepository = new StockService(new StockDao(adapter));
		symbolRepository = new FastLoginService(new FastLoginDao(
				adapter));
	}

	/**
	 * Creates the holder on the first call only; later calls ignore their adapter argument and
	 * return the first holder, even if a different adapter is passed.
	 */
	public static RepositoryHolder getInstance(ASMAdapter adapter) {
		return instance = (instance == null) ? new RepositoryHolder(adapter)
				: instance;
	}

	/**
	 * Field names do not match the service types. For example, accountRepository holds the
	 * FavoriteStockService and symbolRepository the FastLoginService.
	 */
	public FavoriteStockService getFavoriteStockService() {
		return accountRepository;
	}

	public BankAccountService getBankAccountService() {
		return orderRepository;
	}

	public BrokerService getBrokerService() {
		return tradeRepository;
	}

	/**
	 * Despite the name, returns the MessagesService, not a DAO; the same holds for
	 * getPrivateMessageDao.
	 */
	public MessagesService getMessageDao() {
		return portfolioRepository;
	}

	public PrivateMessagesService getPrivateMessageDao() {
		return favoriteRepository;
	}

	public StockService getStockService() {
		return watchlistRepository;
	}

	public FastLoginService getFastLoginService() {
		return symbolRepository;
	}

}
