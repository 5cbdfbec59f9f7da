/*
 * Reads all FavoriteStock records or a query-filtered subset, and saves or deletes one record at a
 * time through BaseDao, turning untyped adapter lists into FavoriteStock lists.
 */
package com.telvevan.trading.db.adapter;

import com.bravetia.syas.core.ASM.adapter.ASMAdapter;
import com.bravetia.syas.core.ASM.query.ASMQuery;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.model.stock.FavoriteStock;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStockDao extends BaseDao
{
	private static final Class<?>	FAV_STOCK	= FavoriteStock.class;

	public FavoriteStockDao(ASMAdapter adapter)
	{
		super(adapter);
	}

	public List<FavoriteStock> getAllFavoriteStocks() throws DaoException
	{
		List<Object> lst = getAllEntries(FAV_STOCK);
		List<FavoriteStock> stocks = null;
		if (lst != null)
		{
			stocks = new ArrayList<FavoriteStock>(lst.size());
			for (Object o : lst)
			{
				stocks.add((FavoriteStock) o);
			}
		}
		return stocks;
	}

	/**
	 * The query is passed through unchanged. As in getAllFavoriteStocks, the result is null when
	 * the adapter returns null; otherwise it is a new list with each element cast to
	 * FavoriteStock.
	 */
	public List<FavoriteStock> getFavoriteStocks(ASMQuery query) throws DaoException
	{
		List<Object> lst = super.getEntries(FAV_STOCK, query);
		List<FavoriteStock> stocks = null;
		if (lst != null)
		{
			stocks = new ArrayList<FavoriteStock>(lst.size());
			for (Object o : lst)
			{
				stocks.add((FavoriteStock) o);
			}
		}
		return stocks;
	}

	public void saveFavoriteStock(FavoriteStock fs) throws DaoException
	{
		// Single-entry save and delete: BaseDao wraps fs in a one-element array.
		super.saveEntry(FAV_STOCK, fs);
	}

	public void deleteFavoriteStock(FavoriteStock fs) throws DaoException
	{
		super.deleteEntry(FAV_STOCK, fs);
	}
}
