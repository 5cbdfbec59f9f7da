/*
 * Reads PrivateMessages records in a caller-chosen order and updates or saves them through
 * BaseDao.
 */
package com.telvevan.trading.db.adapter;

import com.bravetia.syas.core.ASM.adapter.ASMAdapter;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.model.messages.PrivateMessages;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagesDao extends BaseDao
{
    /**
     * Shares the name MESSAGES with MessagesDao, but here it holds the PrivateMessages class.
     */
    private static final Class<?> MESSAGES = PrivateMessages.class;

    public PrivateMessagesDao(ASMAdapter adapter)
    {
        super(adapter);
    }

    /**
     * orderBy is passed unchanged to the adapter's sorted fetch. A null adapter result gives null;
     * otherwise the result is a new list in the adapter's order, with each element cast to
     * PrivateMessages.
     */
    public List<PrivateMessages> getPrivateMessages(String orderBy) throws DaoException
    {
        List<Object> lst = getAllEntriesSorted(MESSAGES, orderBy);
        List<PrivateMessages> messages = null;
        if (lst != null)
        {
            messages = new ArrayList<PrivateMessages>(lst.size());
            for (Object o : lst)
            {
                messages.add((PrivateMessages) o);
            }
        }
        return messages;
    }

    public void updatePrivateMessages(PrivateMessages message) throws DaoException
    {
        super.updateEntry(MESSAGES, message);
    }

    public void savePrivateMessages(List<PrivateMessages> messages) throws DaoException
    {
        super.saveEntries(MESSAGES, messages.toArray());
    }
}
