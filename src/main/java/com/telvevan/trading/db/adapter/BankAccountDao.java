/*
 * Reads, saves and deletes BankAccount records through the ASM adapter held by BaseDao, turning
 * the adapter's untyped result lists into typed lists.
 */
package com.telvevan.trading.db.adapter;

import com.bravetia.syas.core.ASM.adapter.ASMAdapter;
import com.bravetia.syas.core.ASM.query.ASMQuery;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.model.customer.BankAccount;

import java.util.ArrayList;
import java.util.List;

public class BankAccountDao extends BaseDao
{
	/**
	 * Class key passed to each BaseDao call in this class, so the adapter targets bank-account
	 * records.
	 */
	private static final Class<?>	BANK_ACCOUNT	= BankAccount.class;

	public BankAccountDao(ASMAdapter adapter)
	{
		super(adapter);
	}

	/**
	 * Returns null, not an empty list, when the adapter returns null; otherwise a new list of the
	 * same size with each element cast to BankAccount.
	 */
	public List<BankAccount> getAllAccounts() throws DaoException
	{
		List<Object> lst = getAllEntries(BANK_ACCOUNT);
		List<BankAccount> accounts = null;
		if (lst != null)
		{
			accounts = new ArrayList<BankAccount>(lst.size());
			for (Object o : lst)
			{
				accounts.add((BankAccount) o);
			}
		}
		return accounts;
	}

	public List<BankAccount> getAccounts(ASMQuery query) throws DaoException
	{
		List<Object> lst = super.getEntries(BANK_ACCOUNT, query);
		List<BankAccount> accounts = null;
		if (lst != null)
		{
			accounts = new ArrayList<BankAccount>(lst.size());
			for (Object o : lst)
			{
				accounts.add((BankAccount) o);
			}
		}
		return accounts;
	}

	/**
	 * The list must not be null, since toArray is called on it directly; the same holds for
	 * deleteAccounts.
	 */
	public void saveAccounts(List<BankAccount> bankAccounts) throws DaoException
	{
		super.saveEntries(BANK_ACCOUNT, bankAccounts.toArray());
	}

	public void deleteAccounts(List<BankAccount> bankAccounts) throws DaoException
	{
		super.deleteEntries(BANK_ACCOUNT, bankAccounts.toArray());
	}
}
