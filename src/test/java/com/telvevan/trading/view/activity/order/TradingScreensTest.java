/*
 * Follows orders through the trading screens. A stock picked in the search screen opens its tab,
 * and the send-order form posts buy or sell orders. The results are checked in trade history,
 * portfolio, deals, the ledger and the open-order list, along with edits and cancels. Helpers wait
 * for lists, fragments, popups and message dialogs before reading them, because replies arrive in
 * the background. MarketState supplies prices and records trades; after each test, null values are
 * pushed for three fields on one PushServer item.
 */
package com.telvevan.trading.view.activity.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telvevan.trading.R;
import com.telvevan.trading.TestApp;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.model.order.Order;
import com.telvevan.trading.model.order.Trade;
import com.telvevan.trading.model.order2.TradeOrder;
import com.telvevan.trading.model.portfolio.PortfolioRow;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.service.ls_service.BackgroundLsServices;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.view.activity.account.TransactionListAccountActivity;
import com.telvevan.trading.view.activity.portfolio.PortfolioActivity;
import com.telvevan.trading.view.activity.setting.BankAccountActivity;
import com.telvevan.trading.view.activity.stock.StockTabActivity;
import com.telvevan.trading.view.activity.transaction.HistoryActivity;
import com.telvevan.trading.view.fragment.account.AccountTransactionListFragment;
import com.telvevan.trading.view.fragment.dialog.PopupDialog;
import com.telvevan.trading.view.fragment.order.OrderListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.MarketState;
import standin.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class TradingScreensTest {

    /** Send order from the menu: the stock picked in the search screen opens the stock tab on its send-order tab. */
    static StockTabActivity sendOrderTab(String stockId) {
        SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(android.R.id.list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Every row with the matching id is clicked; the loop does not stop at the first.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((Stock) list.getAdapter().getItem(i)).getStockId().equals(stockId)) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return Robolectric.buildActivity(StockTabActivity.class, TestApp.started(search, StockTabActivity.class)).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text of the next message dialog (success or error), which it closes. */
    static String message() {
        // One-slot arrays let the polling lambdas store what they found.
        Dialog[] shown = new Dialog[1];
        TestApp.waitFor(() -> {
            // The last showing dialog that has a message view wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.message) != null) shown[0] = d;
            return shown[0] != null;
        });
        View close = shown[0].findViewById(R.id.closeAction);
        // The dialog is closed through its close button when it has one and dismissed otherwise.
        // Its text is read after closing.
        if (close != null) close.performClick(); else shown[0].dismiss();
        return ((TextView) shown[0].findViewById(R.id.message)).getText().toString().trim();
    }

    /** The first row of the list under root, once loaded. */
    @SuppressWarnings("unchecked")
    static <T> T first(View root) {
        ListView list = (ListView) root.findViewById(android.R.id.list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The cast to T is unchecked and fails only where the caller uses the row.
        return (T) list.getAdapter().getItem(0);
    }

    static View fragmentView(FragmentActivity a, Class<?> type) {
        View[] view = new View[1];
        TestApp.waitFor(() -> {
            // The last matching fragment that has a view is taken.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) view[0] = f.getView();
            return view[0] != null;
        });
        return view[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void clickRow(Activity a, int i) {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Picks an item of the popup list the screen shows. */
    static void choose(FragmentActivity a, int index) {
        Fragment[] popup = new Fragment[1];
        TestApp.waitFor(() -> {
            // Waits for a PopupDialog whose view exists, then clicks the item at the given index
            // of its itemContainer.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof PopupDialog && f.getView() != null) popup[0] = f;
            return popup[0] != null;
        });
        ((ViewGroup) popup[0].getView().findViewById(R.id.itemContainer)).getChildAt(index).performClick();
    }

    @After
    public void cleanGatewayItem() { // later sessions start from a clean gateway item
        Map<String, String> none = new HashMap<>();
        // Each of the three fields maps to null, so the push clears them.
        for (String f : new String[] {"getorders", "getbothorders", "getremain"}) none.put(f, null);
        PushServer.get().publish("101_demo_lightrlc", none);
    }

    @Test
    public void orderThatFillsShowsInTradesPortfolioAndLedger() {
        TestApp.logIn();
        String id = "IRO1PTAP0001";
        int last = MarketState.get().stocks.get(id).lastPrice;
        StockTabActivity tab = sendOrderTab(id);
        type(tab, R.id.volumeValue, "100");
        type(tab, R.id.priceValue, String.valueOf(last));
        tab.findViewById(R.id.buyAction).performClick();
        // The reply dialog's text must end with the ORDER_STATUS_5 text.
        assertTrue(message().endsWith(tab.getString(R.string.ORDER_STATUS_5)));

        MarketState state = MarketState.get();
        // The newest trade's order is the one just placed. The 22 extra trades reuse it, with
        // volumes 1 to 22.
        MarketState.Order filled = state.trades.get(state.trades.size() - 1).order;
        List<MarketState.Trade> older = new ArrayList<>(); // with them the trades fill more than one page
        for (int i = 0; i < 22; i++) {
            MarketState.Trade t = new MarketState.Trade();
            t.id = state.nextId();
            t.volume = i + 1;
            t.order = filled;
            older.add(t);
        }
        // Inserted at the front, so they are older than the new trade.
        state.trades.addAll(0, older);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        HistoryActivity.selectTab(0);
        TestApp.waitFor(() -> history.getTabFragment(0).getView() != null);
        // The first history row must be the new trade of 100 shares.
        Trade trade = first(history.getTabFragment(0).getView());
        assertEquals(id, trade.getStockId());
        assertEquals(100, trade.getVolume());
        ListView trades = (ListView) history.getTabFragment(0).getView().findViewById(android.R.id.list);
        // Calling onScroll with first 0, and with visible and total both equal to the row count,
        // reports the end of the list. That must load another page.
        int shown = trades.getCount();
        ((AbsListView.OnScrollListener) history.getTabFragment(0)).onScroll(trades, 0, shown, shown); // scrolled to the last row
        TestApp.waitFor(() -> trades.getCount() > shown);
        List<Integer> volumes = new ArrayList<>(), listed = new ArrayList<>();
        // Inserting each at index 0 reverses tradesOf, so volumes 1, 2, 100 are expected as 100,
        // 2, 1.
        for (MarketState.Trade t : state.tradesOf(41001)) volumes.add(0, t.volume);
        for (int i = 0; i < trades.getCount(); i++) listed.add(((Trade) trades.getItemAtPosition(i)).getVolume());
        assertEquals(volumes, listed); // each trade once, newest first
        // The extra trades are removed from MarketState, so the later screens and tests do not see
        // them.
        state.trades.removeAll(older);

        PortfolioActivity portfolio = Robolectric.buildActivity(PortfolioActivity.class).setup().get();
        first(portfolio.getWindow().getDecorView());
        ListView rows = (ListView) portfolio.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (((PortfolioRow) rows.getAdapter().getItem(i)).getStockId().equals(id)) {
                assertEquals(100, ((PortfolioRow) rows.getAdapter().getItem(i)).getSharesHeld());
                View cells = rows.getAdapter().getView(i, null, rows); // as the live update shows them
                int yesterday = MarketState.get().stocks.get(id).yesterdayPrice;
                // With last 1050 and yesterday 1000, the change cell shows "50.0" and the percent
                // cell floor(500)/100, which is "5.0". With last 990 they show "10.0" and "1.0",
                // because Math.abs drops the sign after flooring.
                double change = last - yesterday;
                assertEquals(NumberFormatter.format(String.valueOf(last)), text(cells, R.id.lastPricePortfolioTextView));
                assertEquals(String.valueOf(Math.abs(change)), text(cells, R.id.changePercentPortfolioTextView));
                assertEquals(String.valueOf(Math.abs(Math.floor(change / yesterday * 10000) / 100)), text(cells, R.id.lastPriceChangePercentPortfolioTextView));
                // Clicking the row opens its popup of actions.
                clickRow(portfolio, i);
            }
        choose(portfolio, 0); // the row's actions: buy-sell
        StockTabActivity again = Robolectric.buildActivity(StockTabActivity.class, TestApp.started(portfolio, StockTabActivity.class)).setup().get();
        // A tab opened from a held stock shows the sell button.
        assertEquals(View.VISIBLE, again.findViewById(R.id.sellAction).getVisibility());

        DealActivity deals = Robolectric.buildActivity(DealActivity.class).setup().get();
        assertEquals(id, ((Trade) first(deals.getWindow().getDecorView())).getStockId());

        TransactionListAccountActivity ledger = Robolectric.buildActivity(TransactionListAccountActivity.class).setup().get();
        TradeOrder line = first(fragmentView(ledger, AccountTransactionListFragment.class));
        // The ledger's newest line is labelled from the buy of 100. The label is shown if the
        // check fails.
        assertTrue(line.getLabel(), line.getLabel().startsWith("Buy 100 TPKS"));
    }

    @Test
    public void orderThatDoesNotFillIsListedEditedAndCancelled() {
        TestApp.logIn();
        // Login starts a service. Its intent is taken from the app's started services and run by
        // hand, since Robolectric does not run started services itself.
        Intent gateway = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the broker's private gateway
        Robolectric.buildService(BackgroundLsServices.class, gateway).create().startCommand(0, 1);
        StockTabActivity tab = sendOrderTab("IRO1PTAP0001");
        type(tab, R.id.volumeValue, "10");
        type(tab, R.id.priceValue, "1");
        tab.findViewById(R.id.buyAction).performClick();
        // A buy at price 1 gets the ORDER_STATUS_6 reply.
        assertTrue(message().endsWith(tab.getString(R.string.ORDER_STATUS_6)));
        ((SlidingDrawer) tab.findViewById(R.id.buySellContainer)).open(); // the stock tab's drawer lists the open orders
        // Opening the drawer builds OrderListFragment's view. Its first order is compared with the
        // order list screen.
        Order listed = first(fragmentView(tab, OrderListFragment.class));

        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        Order order = first(orders.getWindow().getDecorView());
        assertEquals(listed.getId(), order.getId());
        assertEquals(1, order.getPrice());
        assertEquals(10, order.getVolume());

        clickRow(orders, 0);
        choose(orders, 1); // edit
        StockTabActivity edit = Robolectric.buildActivity(StockTabActivity.class, TestApp.started(orders, StockTabActivity.class)).setup().get();
        // The edit form opens with the order's volume filled in.
        assertEquals("10", ((TextView) edit.findViewById(R.id.volumeValue)).getText().toString());
        type(edit, R.id.priceValue, "2");
        edit.findViewById(R.id.editAction).performClick();
        // tab and edit share the app's resources, so either gives the status text.
        assertTrue(message().endsWith(tab.getString(R.string.ORDER_STATUS_6)));

        // first already waits for rows; the outer wait polls until the reloaded first order shows
        // price 2.
        TestApp.waitFor(() -> ((Order) first(orders.getWindow().getDecorView())).getPrice() == 2); // the gateway's order event reloads the list
        clickRow(orders, 0);
        choose(orders, 0); // cancel
        assertEquals(orders.getString(R.string.message_cancel_success), message());
        ListView list = (ListView) orders.findViewById(android.R.id.list);
        // The cancel is done when the list has no adapter, has no rows, or has another order on
        // top.
        TestApp.waitFor(() -> list.getAdapter() == null || list.getAdapter().getCount() == 0 || !((Order) list.getAdapter().getItem(0)).getId().equals(order.getId()));
    }

    @Test
    public void sendOrderFormRefusesMissingVolumePriceDateAndSellsOnlyThroughTheBrokerAccount() {
        TestApp.logIn();
        StockTabActivity tab = sendOrderTab("IRO1FOLD0001");
        // Clicking buy with nothing filled in fixes the order of the checks: volume, then price,
        // then date.
        tab.findViewById(R.id.buyAction).performClick();
        assertEquals(tab.getString(R.string.validate_volume), message());
        type(tab, R.id.volumeValue, "10");
        tab.findViewById(R.id.buyAction).performClick();
        assertEquals(tab.getString(R.string.validate_price), message());
        type(tab, R.id.priceValue, "1");
        tab.findViewById(R.id.dateFormatContainer).performClick();
        choose(tab, 2); // to date: the date row opens with tomorrow
        // Expiry day 32 is out of range, so the date check fails.
        type(tab, R.id.dayExpirationDateValue, "32");
        tab.findViewById(R.id.buyAction).performClick();
        assertEquals(tab.getString(R.string.validate_date), message());
        tab.findViewById(R.id.dateFormatContainer).performClick();
        choose(tab, 0); // day

        tab.findViewById(R.id.bankAccountContainer).performClick();
        Intent pick = TestApp.started(tab, BankAccountActivity.class);
        BankAccountActivity banks = Robolectric.buildActivity(BankAccountActivity.class, pick).setup().get();
        ListView list = (ListView) banks.findViewById(android.R.id.list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Picks the account with bank id 201 in the account list.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((BankAccount) list.getAdapter().getItem(i)).getBankId() == 201) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Robolectric does not pass activity results between separately built activities, so the
        // bank screen's result is handed to the tab by hand.
        shadowOf(tab).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        tab.findViewById(R.id.sellAction).performClick();
        // Selling with that account is refused with message_broker_not_default.
        assertEquals(tab.getString(R.string.message_broker_not_default), message());
    }

    @Test
    public void feeCalculatorUsesTheBrokersCommissionRules() {
        TestApp.logIn();
        StockTabActivity tab = sendOrderTab("IRO1FOLD0001");
        type(tab, R.id.priceValue, "5000");
        tab.findViewById(R.id.buy_sell_calculator).performClick();
        // The calculator is a fragment, found by its tag once it is shown.
        TestApp.waitFor(() -> tab.getSupportFragmentManager().findFragmentByTag("CalculatorDialog") != null);
        View calc = tab.getSupportFragmentManager().findFragmentByTag("CalculatorDialog").getView();
        calc.findViewById(R.id.calc_buy_radio).performClick();
        TextView total = (TextView) calc.findViewById(R.id.calc_total_price), fees = (TextView) calc.findViewById(R.id.calc_fees);
        TestApp.waitFor(() -> { // the rules arrive in the background; every change of the amount recalculates
            // Each poll switches the amount between 1000000 (seven characters) and 100000. So the
            // fee is recalculated every time until the rules have arrived and the fee shows 3,040.
            total.setText(total.getText().length() == 7 ? "100000" : "1000000");
            return fees.getText().toString().equals("3,040");
        });
        calc.findViewById(R.id.calc_volume).performClick();
        // The volume button writes its result, 199, into the order form.
        assertEquals("199", ((TextView) tab.findViewById(R.id.volumeValue)).getText().toString());
    }

    @Test
    public void cancellingThePortfolioWaitOnAPhoneKeepsTheScreenOpen() {
        TestApp.logIn();
        PortfolioActivity portfolio = Robolectric.buildActivity(PortfolioActivity.class).setup().get();
        ShadowDialog.getLatestDialog().cancel(); // the wait dialog, cancelled with the back key
        // Idling the main looper runs the work the cancel posted, before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(portfolio.isFinishing());
    }
}
