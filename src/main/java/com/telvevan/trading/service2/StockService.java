/*
 * Service over a StockDao that reads all stocks and saves a list of them, rethrowing each
 * DaoException as a ServiceException with the original as cause.
 */
package com.telvevan.trading.service2;

import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.db.adapter.StockDao;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.exception.ServiceException;

import java.util.List;

public class StockService {

    private StockDao stockDao;

    public StockService(StockDao stockDao) {
        this.stockDao = stockDao;
    }

    public List<Stock> getStocks() throws ServiceException {

        try {
            // The DAO's list is returned directly, with no null check or filtering here.
            return stockDao.getAllStocks();
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * A DaoException is wrapped in a ServiceException and passed to the caller.
     */
    public void saveStocks(List<Stock> stocks) throws ServiceException {

        try {
            stockDao.saveStocks(stocks);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }
}
