/*
 * Loads, stores and deletes BrokerInfo records through BaseDao, casting the adapter's untyped list
 * to BrokerInfo.
 */
package com.telvevan.trading.db.adapter;

import com.bravetia.syas.core.ASM.adapter.ASMAdapter;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.model.broker.BrokerInfo;

import java.util.ArrayList;
import java.util.List;

public class BrokerInfoDao extends BaseDao
{
	private static final Class<?>	BROKER_INFO	= BrokerInfo.class;

	public BrokerInfoDao(ASMAdapter adapter)
	{
		super(adapter);
	}

	/**
	 * Yields null when the adapter yields null, and otherwise a new typed copy of the list.
	 */
	public List<BrokerInfo> getAllBrokers() throws DaoException
	{
		List<Object> lst = getAllEntries(BROKER_INFO);
		List<BrokerInfo> infos = null;
		if (lst != null)
		{
			infos = new ArrayList<BrokerInfo>(lst.size());
			for (Object info : lst)
			{
				infos.add((BrokerInfo) info);
			}
		}
		return infos;
	}

	/**
	 * A single broker goes through updateEntry, while saveBrokers goes through saveEntries.
	 */
	public void saveBroker(BrokerInfo info) throws DaoException
	{
		super.updateEntry(BROKER_INFO, info);
	}

	/**
	 * brokers must not be null, because toArray is called on it directly.
	 */
	public void saveBrokers(List<BrokerInfo> brokers) throws DaoException
	{
		super.saveEntries(BROKER_INFO, brokers.toArray());
	}

	public void deleteBrokers(List<BrokerInfo> brokers) throws DaoException
	{
		super.deleteEntries(BROKER_INFO, brokers.toArray());
	}
}
