/*
 * Service over a MessagesDao that filters messages by language in memory, updates a single
 * message, and saves or deletes lists in bulk. Every DaoException is rethrown as a
 * ServiceException with the DAO message and the original as cause.
 */
package com.telvevan.trading.service2;

import com.telvevan.trading.core.Language;
import com.telvevan.trading.model.messages.Messages;
import com.telvevan.trading.db.adapter.MessagesDao;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class MessagesService {

    private MessagesDao messagesDao;

    public MessagesService(MessagesDao messagesDao) {
        this.messagesDao = messagesDao;
    }

    public List<Messages> getMessagesByLanguage(Language language) throws ServiceException {

        try {
            // All messages are loaded and then filtered here rather than by a query, so the cost
            // grows with the total number of messages.
            List<Messages> all = messagesDao.getAllMessages();
            List<Messages> messagesByLang = new ArrayList<Messages>();

            if ((all != null) && (all.size() > 0)) {
                for (Messages m : all) {
                    // Languages are compared with ==, so only the same Language instance matches;
                    // a null language matches messages whose language is null.
                    if (m.getMessageLanguage() == language) {
                        messagesByLang.add(m);
                    }
                }
            }

            // The list is empty, never null, when nothing matches or when the DAO returns null or
            // an empty list.
            return messagesByLang;
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void saveMessage(Messages message) throws ServiceException {

        try {
            // A single message is one already stored, so its row is updated.
            messagesDao.updateMessages(message);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void saveMessages(List<Messages> messages) throws ServiceException {

        try {
            messagesDao.saveMessages(messages);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void deleteMessages(List<Messages> messages) throws ServiceException {

        try {
            messagesDao.deleteMessages(messages);
        } catch (DaoException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }
}
