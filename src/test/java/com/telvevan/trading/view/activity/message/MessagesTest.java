/*
 * Tests the message screen's two tabs, private at 0 and public at 1, against the messages held in
 * MarketState and the private messages the app has stored. The list helper selects a tab, waits
 * for its fragment view and for rows, and click hands performItemClick a freshly built row view. A
 * public fetch is tested to happen again only once the stored update time for the language is a
 * day old. Private messages are checked for their order and their read state.
 */
package com.telvevan.trading.view.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.TestApp;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.model.messages.PrivateMessages;
import com.telvevan.trading.view.activity.base.BaseTabBarActivity;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.MarketState;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static ListView list(MessageActivity screen, int tab) {
        // Tab selection is static on BaseTabBarActivity, so it happens before waiting on this
        // screen's tab fragment.
        BaseTabBarActivity.selectTab(tab);
        TestApp.waitFor(() -> screen.getTabFragment(tab).getView() != null);
        ListView list = (ListView) screen.getTabFragment(tab).getView().findViewById(android.R.id.list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The private messages the app has stored, newest first (null when none). */
    private static List<PrivateMessages> stored() {
        try {
            // message_id DESC orders the stored rows by id, largest first. A ServiceException
            // becomes an AssertionError.
            return AppConfig.getStockManager().getPrivateMessageDao().getPrivateMessages("message_id DESC");
        } catch (ServiceException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(ListView list, int row) {
        // getView builds a new row for the position, so the click needs no laid-out child.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void publicMessagesAreFetchedOncePerDayKeptAndOpenedWithTheirText() {
        TestApp.logIn();
        MarketState state = MarketState.get();
        String lang = AppState.getLanguage() == Language.LANGUAGE_EN ? "en" : "fa";
        // The first message in MarketState for the app's language is expected as row 0.
        MarketState.PublicMessage first = state.publicMessages.stream().filter(m -> m.language.equals(lang)).findFirst().get();
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = list(screen, 1);
        assertEquals(2, list.getAdapter().getCount());
        click(list, 0);
        Intent detail = TestApp.started(screen, MessageDetailActivity.class);
        MessageDetailActivity shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        assertEquals(first.body, ((TextView) shown.findViewById(R.id.detailMessageBody)).getText().toString());

        MarketState.PublicMessage added = new MarketState.PublicMessage();
        added.id = 13; added.language = lang; added.date = new int[]{1405, 9, 24, 9, 0}; added.title = "t"; added.body = "b";
        state.publicMessages.add(added);
        try {
            // A new screen in the same period still shows two rows, so the added message has not
            // been fetched yet.
            assertEquals(2, list(Robolectric.buildActivity(MessageActivity.class).setup().get(), 1).getAdapter().getCount());
            // Setting the language's last update time to one day ago (86400000 ms) makes the next
            // screen fetch again and show three rows.
            AppConfig.getSettingsStore().putValue(screen.getString(lang.equals("en") ? R.string.setting_updatemessage_date_en_key
                    : R.string.setting_updatemessage_date_fa_key), System.currentTimeMillis() - 86400000L);
            ListView again = list(Robolectric.buildActivity(MessageActivity.class).setup().get(), 1);
            TestApp.waitFor(() -> again.getAdapter().getCount() == 3);
        } finally {
            // The added message is removed even when the test fails, so other tests see the
            // original list.
            state.publicMessages.remove(added);
        }
    }

    @Test
    public void privateMessagesArriveNewestFirstAndOpeningOneMarksItRead() throws Throwable {
        TestApp.logIn();
        MarketState.PrivateMessage newest = MarketState.get().privateMessages.stream().filter(m -> m.id == 502).findFirst().get();
        // Clearing the read date makes message 502 unread before the screen starts.
        newest.readDate = null;
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The private tab, made and hidden at start, fetches and stores the list; opened after that, it shows the stored one.
        TestApp.waitFor(() -> stored() != null && stored().size() == 2);
        ListView list = list(screen, 0);
        assertEquals(2, list.getAdapter().getCount());
        click(list, 0);
        // Opening row 0, the newest, sets its read date in MarketState and marks the stored copy
        // read.
        TestApp.waitFor(() -> newest.readDate != null);
        assertTrue(stored().get(0).isRead());
        TestApp.started(screen, MessageDetailActivity.class);
        TextView date = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.messageDate);
        // The expected date text depends on the app language.
        assertEquals(AppState.getLanguage() == Language.LANGUAGE_EN ? "2026/12/14 14:40" : "1405/09/23 14:40", date.getText().toString());
    }
}
