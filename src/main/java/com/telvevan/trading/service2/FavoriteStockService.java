/*
 * Service over a FavoriteStockDao that lists all favorites, finds them by stock id through a query
 * string, and saves or deletes single entries. Each DaoException is rethrown as a ServiceException
 * with the DAO message and the original as cause.
 */
package com.telvevan.trading.service2;

import com.bravetia.syas.core.ASM.query.ASMQuery;
import com.telvevan.trading.model.stock.FavoriteStock;
import com.telvevan.trading.db.adapter.FavoriteStockDao;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.exception.ServiceException;

import java.util.List;

public class FavoriteStockService {

    private FavoriteStockDao favoriteStockDao;

    public FavoriteStockService(FavoriteStockDao favoriteStockDao) {
        this.favoriteStockDao = favoriteStockDao;
    }

    public List<FavoriteStock> getFavoriteStocks() throws ServiceException {

        try {
            return favoriteStockDao.getAllFavoriteStocks();
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public List<FavoriteStock> findFavoriteStocksByStockId(String stockId) throws ServiceException {

        try {
            // For O'Neil the condition becomes stock_id= 'O''Neil'. A null id concatenates as the
            // text null, giving stock_id= 'null', which matches that literal string rather than
            // failing.
            ASMQuery q = new ASMQuery();
            // single quotes are doubled so the id stays inside the SQL literal
            q.addQuery("stock_id= '" + (stockId == null ? null : stockId.replace("'", "''")) + "'");
            // The DAO's list is returned with no null check here.
            return favoriteStockDao.getFavoriteStocks(q);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void saveFavoriteStock(FavoriteStock stock) throws ServiceException {

        try {
            favoriteStockDao.saveFavoriteStock(stock);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void deleteFavoriteStock(FavoriteStock stock) throws ServiceException {

        try {
            favoriteStockDao.deleteFavoriteStock(stock);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }
}
