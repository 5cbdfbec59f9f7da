/*
 * Wraps an ASMAdapter so that subclasses can read, group, save, update and delete records by class
 * while seeing only DaoException. Each method forwards to the matching adapter call and rethrows
 * adapter access failures as DaoException. The single-entry variants put the entry in a
 * one-element array and hand it to the batch call.
 */
package com.telvevan.trading.db.adapter;

import android.database.Cursor;

import com.bravetia.syas.core.ASM.adapter.ASMAdapter;
import com.bravetia.syas.core.ASM.exception.ASMAccessException;
import com.bravetia.syas.core.ASM.exception.ASMDataAccessException;
import com.bravetia.syas.core.ASM.query.ASMQuery;
import com.telvevan.trading.exception.DaoException;

import java.util.List;

public class BaseDao
{
	/**
	 * Set by the constructor; every method here forwards to it.
	 */
	protected ASMAdapter adapter;

	public BaseDao(ASMAdapter adapter)
	{
		this.adapter = adapter;
	}

	protected List<Object> getAllEntries(Class<?> clazz) throws DaoException
	{
		try
		{
			return adapter.getAllEntries(clazz);
		} catch (ASMDataAccessException e)
		{
			// Only the adapter exception's message and cause are carried over, not the adapter
			// exception itself, so the resulting cause can be null; most methods here wrap
			// failures the same way.
			throw new DaoException(e.getMessage(), e.getCause());
		}
	}

	protected List<Object> getEntries(Class<?> clazz, ASMQuery query) throws DaoException
	{
		try
		{
			return adapter.getEntries(clazz, query);
		} catch (ASMDataAccessException e)
		{
			throw new DaoException(e.getMessage(), e.getCause());
		}
	}

	protected List<Object> getAllEntriesSorted(Class<?> clazz, String orderBy) throws DaoException
	{
		try
		{
			return adapter.getAllEntriesSorted(clazz, orderBy);
		} catch (ASMDataAccessException e)
		{
			throw new DaoException(e.getMessage(), e.getCause());
		}
	}

	protected void deleteEntry(Class<?> participant, Object entry) throws DaoException
	{
		// Delegates to the batch delete with a one-element array, so single and batch deletes
		// share one error path.
		deleteEntries(participant, new Object[]
		{ entry });
	}

	protected void deleteEntries(Class<?> participant, Object[] entries) throws DaoException
	{
		try
		{
			adapter.deleteEntries(participant, entries);
		} catch (ASMDataAccessException e)
		{
			throw new DaoException(e.getMessage(), e.getCause());
		}
	}

	/**
	 * Returns the adapter's cursor still open, so the caller owns it and must close it; an
	 * ASMAccessException is wrapped with the original exception kept as the cause.
	 */
	protected Cursor getGroupedEntries(Class<?> participant, String groupBy) throws DaoException
	{
		Cursor cursor = null;
		try
		{
			cursor = adapter.getAllGroupBy(participant, groupBy);
		} catch (ASMAccessException e)
		{
			throw new DaoException(e.getMessage(), e);
		}
		return cursor;
	}

	protected void updateEntry(Class<?> clazz, Object entry) throws DaoException
	{
		updateEntries(clazz, new Object[]
		{ entry });
	}

	protected void updateEntries(Class<?> clazz, Object[] entries) throws DaoException
	{
		try
		{
			adapter.updateEntries(clazz, entries);
		} catch (ASMDataAccessException e)
		{
			throw new DaoException(e.getMessage(), e.getCause());
		}
	}

	protected void saveEntry(Class<?> clazz, Object entry) throws DaoException
	{
		try
		{
			adapter.saveEntries(clazz, new Object[]
			{ entry });
		} catch (ASMDataAccessException e)
		{
			throw new DaoException(e.getMessage(), e.getCause());
		}
	}

	protected void saveEntries(Class<?> clazz, Object[] entries) throws DaoException
	{
		try
		{
			adapter.saveEntries(clazz, entries);
		} catch (ASMDataAccessException e)
		{
			throw new DaoException(e.getMessage(), e.getCause());
		}
	}

	protected void saveEntriesWithoutSetId(Class<?> clazz, Object[] entries) throws DaoException
	{
		try
		{
			// Unlike saveEntries, this calls saveEntriesWithoutSetID on the adapter and keeps the
			// adapter exception itself as the cause.
			adapter.saveEntriesWithoutSetID(clazz, entries);
		} catch (ASMDataAccessException e)
		{
			throw new DaoException(e.getMessage(), e);
		}
	}
}
