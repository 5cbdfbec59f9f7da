/*
 * Service over a PrivateMessagesDao that reads one user's private messages, updates a single
 * message and saves a list. Each DaoException is rethrown as a ServiceException carrying the DAO
 * message, so callers see "ServiceException: DAOException: <detail>".
 */
package com.telvevan.trading.service2;

import com.telvevan.trading.model.messages.PrivateMessages;
import com.telvevan.trading.db.adapter.PrivateMessagesDao;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.exception.ServiceException;

import java.util.List;

public class PrivateMessagesService {

    private PrivateMessagesDao privateMessagesDao;

    public PrivateMessagesService(PrivateMessagesDao privateMessagesDao) {
        this.privateMessagesDao = privateMessagesDao;
    }

    public List<PrivateMessages> getPrivateMessages(String userId) throws ServiceException {

        try {
            // The user id is passed to the DAO unchanged, with no null or empty check here.
            return privateMessagesDao.getPrivateMessages(userId);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void savePrivateMessage(PrivateMessages message) throws ServiceException {

        try {
            // A single message is one already stored, so its row is updated.
            privateMessagesDao.updatePrivateMessages(message);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void savePrivateMessages(List<PrivateMessages> messages) throws ServiceException {

        try {
            // The list form saves, while savePrivateMessage above updates.
            privateMessagesDao.savePrivateMessages(messages);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }
}
