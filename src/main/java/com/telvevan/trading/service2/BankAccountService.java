/*
 * Service over a BankAccountDao that turns every DaoException into a ServiceException carrying the
 * DAO message and the original as cause. Lookups either pass a query to the DAO or load all
 * accounts and filter them in memory. Saves and deletes are passed through unchanged.
 */
package com.telvevan.trading.service2;

import com.bravetia.syas.core.ASM.query.ASMQuery;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.db.adapter.BankAccountDao;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class BankAccountService {

    private BankAccountDao bankAccountDao;

    public BankAccountService(BankAccountDao bankAccountDao) {
        this.bankAccountDao = bankAccountDao;
    }

    public BankAccount findAccount(int bankId, short brokerCode) throws ServiceException {

        try {
            ASMQuery q = new ASMQuery();
            // The condition is assembled from "bank_id=" plus the id and " and broker_code=" plus
            // the code, giving for example bank_id=12 and broker_code=3; both values are numbers,
            // so no quoting is needed.
            q.addQuery("bank_id=" + bankId).append(" and broker_code=").append(brokerCode);

            List<BankAccount> accounts = bankAccountDao.getAccounts(q);

            // Only the first match is returned, and a null or empty result gives null rather than
            // an exception.
            return ((accounts != null) && (accounts.size() > 0)) ? accounts.get(0) : null;
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public List<BankAccount> getAccounts() throws ServiceException {

        try {
            return bankAccountDao.getAllAccounts();
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public List<BankAccount> getAccountsByBroker(short brokerCode) throws ServiceException {

        // Goes through getAccounts, so a DAO failure reaches the caller as a ServiceException; the
        // broker filter is applied in memory below.
        List<BankAccount> allAccounts = getAccounts();
        List<BankAccount> accountsByBroker = new ArrayList<BankAccount>(0);

        if ((allAccounts != null) && (allAccounts.size() > 0)) {
            for (BankAccount account : allAccounts) {
                if (account.getBrokerCode() == brokerCode) {
                    accountsByBroker.add(account);
                }
            }
        }

        // A fresh list is returned, empty when nothing matches, never null.
        return accountsByBroker;
    }

    public void saveAccounts(List<BankAccount> accounts) throws ServiceException {

        try {
            bankAccountDao.saveAccounts(accounts);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void deleteAccounts(List<BankAccount> accounts) throws ServiceException {

        try {
            bankAccountDao.deleteAccounts(accounts);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }
}
