/*
 * Thin service over a BrokerInfoDao in which each method forwards its argument to the matching DAO
 * call. Any DaoException is rethrown as a ServiceException whose message puts "ServiceException: "
 * ahead of the DAO's own text, with the original kept as cause. No checks or filtering are added,
 * so null or empty lists reach the DAO as given.
 */
package com.telvevan.trading.service2;

import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.db.adapter.BrokerInfoDao;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.exception.ServiceException;

import java.util.List;

public class BrokerService {

    private BrokerInfoDao brokerDao;

    public BrokerService(BrokerInfoDao brokerDao) {
        this.brokerDao = brokerDao;
    }

    public List<BrokerInfo> getBrokers() throws ServiceException {

        try {

            return brokerDao.getAllBrokers();

        } catch (DaoException e) {

            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Single-broker save, kept separate from the list form below; both go straight to the DAO.
     */
    public void saveBroker(BrokerInfo broker) throws ServiceException {

        try {

            brokerDao.saveBroker(broker);

        } catch (DaoException e) {

            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void saveBrokers(List<BrokerInfo> brokers) throws ServiceException {

        try {

            brokerDao.saveBrokers(brokers);

        } catch (DaoException e) {

            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void deleteBrokers(List<BrokerInfo> brokers) throws ServiceException {

        try {

            brokerDao.deleteBrokers(brokers);

        } catch (DaoException e) {

            throw new ServiceException(e.getMessage(), e);
        }
    }
}
