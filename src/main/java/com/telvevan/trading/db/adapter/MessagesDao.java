/*
 * Fetches all Messages records, updates one at a time, and saves or deletes lists of them through
 * BaseDao.
 */
package com.telvevan.trading.db.adapter;

import com.bravetia.syas.core.ASM.adapter.ASMAdapter;
import com.telvevan.trading.exception.DaoException;
import com.telvevan.trading.model.messages.Messages;

import java.util.ArrayList;
import java.util.List;

public class MessagesDao extends BaseDao
{
    private static final Class<?> MESSAGES = Messages.class;

    public MessagesDao(ASMAdapter adapter)
    {
        super(adapter);
    }

    /**
     * Null from the adapter is returned as null; otherwise each element is cast into a new list of
     * the same size.
     */
    public List<Messages> getAllMessages() throws DaoException
    {
        List<Object> lst = getAllEntries(MESSAGES);
        List<Messages> messages = null;
        if (lst != null)
        {
            messages = new ArrayList<Messages>(lst.size());
            for (Object o : lst)
            {
                messages.add((Messages) o);
            }
        }
        return messages;
    }

    /**
     * A single message goes through the update path, while lists go through saveEntries.
     */
    public void updateMessages(Messages message) throws DaoException
    {
        super.updateEntry(MESSAGES, message);
    }

    /**
     * messages must not be null, because toArray is called on it; the same holds for
     * deleteMessages.
     */
    public void saveMessages(List<Messages> messages) throws DaoException
    {
        super.saveEntries(MESSAGES, messages.toArray());
    }

    public void deleteMessages(List<Messages> messages) throws DaoException
    {
        super.deleteEntries(MESSAGES, messages.toArray());
    }
}
