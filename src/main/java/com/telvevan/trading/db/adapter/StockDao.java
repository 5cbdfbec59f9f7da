/*
 * Reads Stock records as rows grouped on stock_id from an Android Cursor and maps each column to a
 * Stock field by hand. Stocks are saved through BaseDao's save path that skips setting IDs.
 */
package com.telvevan.trading.db.adapter;

import android.database.Cursor;

import com.bravetia.syas.core.ASM.adapter.ASMAdapter;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.model.stock.Stock;

import java.util.ArrayList;
import java.util.List;

public class StockDao extends BaseDao
{
	private static final Class<?>	STOCK	= Stock.class;

	public StockDao(ASMAdapter adapter)
	{
		super(adapter);
	}

	public List<Stock> getAllStocks() throws DaoException
	{
		Cursor cursor = getGroupedEntries(STOCK, "stock_id");
		// Created before the try block, so the method returns an empty list rather than null when
		// the cursor is null or has no rows.
		List<Stock> stockList = new ArrayList<Stock>();
		try
		{
		if (cursor != null && cursor.getCount() > 0)
		{
			// Positions the cursor on the first row, which the do-while loop reads before its
			// first moveToNext call.
			cursor.moveToFirst();
			// Column indices are looked up once, before the loop; getColumnIndex returns -1 for a
			// missing column.
			int indexOfId = cursor.getColumnIndex("id");
			int indexOfStockId = cursor.getColumnIndex("stock_id");

			int indexOfPersianSymbol = cursor.getColumnIndex("stock_persian_symbol");
			int indexOfPersianName = cursor.getColumnIndex("stock_persian_name");

			int indexOfEnglishSymbol = cursor.getColumnIndex("stock_english_symbol");
			int indexOfEnglishName = cursor.getColumnIndex("stock_english_name");

			int indexOfArabicSymbol = cursor.getColumnIndex("stock_arabic_symbol");
			int indexOfArabicName = cursor.getColumnIndex("stock_arabic_name");
			do
			{
				Stock stock = new Stock();
				stock.setId(cursor.getInt(indexOfId));
				stock.setStockId(cursor.getString(indexOfStockId));

				stock.setPersianSymbol(cursor.getString(indexOfPersianSymbol));
				stock.setPersianName(cursor.getString(indexOfPersianName));

				stock.setEnglishSymbol(cursor.getString(indexOfEnglishSymbol));
				stock.setEnglishName(cursor.getString(indexOfEnglishName));

				stock.setArabicSymbol(cursor.getString(indexOfArabicSymbol));
				stock.setArabicName(cursor.getString(indexOfArabicName));

				stockList.add(stock);
			} while (cursor.moveToNext());
		}
		}
		finally
		{
			// Closes the cursor whether or not the row mapping succeeded; a null cursor needs no
			// close.
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return stockList;
	}

	public void saveStocks(List<Stock> stocks) throws DaoException
	{
		// Goes through saveEntriesWithoutSetId rather than saveEntries, unlike the other DAOs
		// here.
		super.saveEntriesWithoutSetId(STOCK, stocks.toArray());
	}
}
