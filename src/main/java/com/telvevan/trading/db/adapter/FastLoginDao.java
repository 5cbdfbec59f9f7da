/*
 * Stores FastLogin records through BaseDao and looks them up by broker code with an ASMQuery.
 */
package com.telvevan.trading.db.adapter;

import com.bravetia.syas.core.ASM.adapter.ASMAdapter;
import com.bravetia.syas.core.ASM.query.ASMQuery;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.model.broker.FastLogin;

import java.util.List;

public class FastLoginDao extends BaseDao
{
	private static final Class<?>	FAST_LOGIN	= FastLogin.class;

	public FastLoginDao(ASMAdapter adapter)
	{
		super(adapter);
	}

	/**
	 * Chains the column name broker_code, the operator = and brkCode into the query. It then
	 * returns the adapter's list as a raw List, without casting its elements to FastLogin.
	 */
	public List getFastLoginsByBrokerCode(int brkCode) throws DaoException
	{
		ASMQuery query = new ASMQuery();
		query.addQuery("broker_code").append("=").append(brkCode);
		return super.getEntries(FAST_LOGIN, query);
	}

	public void saveFastLogin(FastLogin fastLogin) throws DaoException
	{
		super.saveEntries(FAST_LOGIN, new Object[]
		{ fastLogin });
	}
	
	public void updateFastLogin(FastLogin fastLogin) throws DaoException
	{
		super.updateEntries(FAST_LOGIN, new Object[]
		{ fastLogin });
	}

	public void deleteFastLogin(FastLogin fastLogin) throws DaoException
	{
		super.deleteEntry(FAST_LOGIN, fastLogin);
	}
}
