/*
 * Robolectric tests log in through TestApp and drive the market home, top-stock lists, stock tab,
 * stock search, watch list and paged stock list, checking each screen against values read from the
 * shared MarketState. Live changes come from MarketState calls such as recordTrade and
 * setLastPrice, or from publishing through PushServer, and the tests poll with TestApp.waitFor
 * until the views catch up. Static helpers read view text and numbers, drive popups and searches,
 * and use reflection on private fields to check chart viewports, subscription state and the
 * streaming client's subscription collection. The price of IRO1FOLD0001 is saved before each test
 * and written back after it.
 */
package com.telvevan.trading.view.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.lightstreamer.client.Subscription;
import com.telvevan.trading.R;
import com.telvevan.trading.TestApp;
import com.telvevan.trading.adapter.StockListAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.model.stock.FavoriteStock;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;
import com.telvevan.trading.view.activity.indexDiagram.IndexDiagramActivity;
import com.telvevan.trading.view.activity.order.SearchStockActivity;
import com.telvevan.trading.view.activity.portfolio.PortfolioActivity;
import com.telvevan.trading.view.activity.search.SearchableActivity;
import com.telvevan.trading.view.activity.stock.FavoriteStockActivity;
import com.telvevan.trading.view.activity.stock.StockDiagramActivity;
import com.telvevan.trading.view.activity.stock.StockListAcivity;
import com.telvevan.trading.view.activity.stock.StockTabActivity;
import com.telvevan.trading.view.fragment.dialog.PopupDialog;
import com.telvevan.trading.view.fragment.market.MarketInfoFragment;
import com.telvevan.trading.view.fragment.stock.StockDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import standin.MarketState;
import standin.push.PushServer;

/** The market and stock screens against the stand-ins: market home, top stocks, stock tab, finding a stock, watch list. */
@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {

    /**
     * Last price of IRO1FOLD0001 as it stood when the test began; two tests also record trades at
     * this price.
     */
    private int seededPrice;

    /**
     * Read before every test, so it holds whatever value the previous test's restorePrice wrote
     * back.
     */
    @Before
    public void rememberPrice() {
        seededPrice = MarketState.get().stocks.get("IRO1FOLD0001").lastPrice;
    }

    /** The tests move a price of the shared stand-in state; put it back for the other tests. */
    @After
    public void restorePrice() {
        // JUnit runs After methods even when the test fails, so a failed test still writes the
        // price back.
        MarketState.get().setLastPrice("IRO1FOLD0001", seededPrice);
    }

    /**
     * Looks up the framework list id only inside the given container, so a screen holding several
     * lists yields the one under that container.
     */
    static ListView list(View root, int container) {
        return (ListView) root.findViewById(container).findViewById(android.R.id.list);
    }

    /**
     * Keeps only digits and dots, then truncates to int: "12,345" gives 12345 and "1,234.7" gives
     * 1234. A minus sign is dropped. Text with no digit or dot gives -1, which never equals the
     * counts and prices the tests wait for, so polling goes on.
     */
    static int price(View root, int id) {
        String digits = text(root, id).replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? -1 : (int) Double.parseDouble(digits);
    }

    /**
     * Throws if the id is absent or the view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The chart container first holds the placeholder graph (one point at 00:00), then the graph of the day's points. */
    static void assertChartLoads(Activity screen, int container) {
        // Child 0 of this container is read as the GraphView.
        ViewGroup graph = (ViewGroup) screen.findViewById(container);
        // Sums the private viewportStart and viewportSize fields of the graph on each poll. The
        // wait ends only once the sum is positive, which the loaded day graph is expected to give.
        TestApp.waitFor(() -> {
            try {
                double end = 0;
                for (String f : new String[] {"viewportStart", "viewportSize"}) {
                    Field viewport = GraphView.class.getDeclaredField(f);
                    viewport.setAccessible(true);
                    end += viewport.getDouble(graph.getChildAt(0));
                }
                return end > 0;
            } catch (ReflectiveOperationException e) {
                // The lambda cannot throw checked exceptions, so a reflection failure becomes an
                // AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void marketHomeShowsTermsTotalsLiveIndicesAndAnIndexChart() throws Throwable {
        // logIn returns the market home it opened; the terms dialog is the latest dialog it shows.
        MarketActivity market = TestApp.logIn();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.agree_butt).performClick();
        // Agreeing must persist the agreement setting as true, with false as the default when it
        // is absent.
        assertTrue(AppConfig.getSettingsStore().getBoolean(market.getString(R.string.setting_agreement), false));

        View root = market.getWindow().getDecorView();
        ListView indices = list(root, R.id.main_index_container);
        // Waits for five index rows and a non-empty trade count, since both arrive asynchronously.
        TestApp.waitFor(() -> indices.getAdapter() != null && indices.getAdapter().getCount() == 5 && text(root, R.id.txt_count).length() > 0);
        long trades = 0;
        // The expected total is the sum of tradeCount over every stock. For example, three stocks
        // with 10, 20 and 5 trades give 35.
        for (MarketState.Stock s : MarketState.get().stocks.values()) trades += s.tradeCount;
        assertEquals(trades, price(root, R.id.txt_count));
        // Waits until the static subscription of MarketInfoFragment reports it is subscribed, so
        // the next trade reaches the screen as a live change.
        Field totals = MarketInfoFragment.class.getDeclaredField("subscription");
        totals.setAccessible(true);
        TestApp.waitFor(() -> {
            try {
                return ((Subscription) totals.get(null)).isSubscribed();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        MarketState.get().recordTrade("IRO1FOLD0001", seededPrice, 10); // the first live change shows
        // One recorded trade raises the total by exactly one.
        long after = trades + 1;
        TestApp.waitFor(() -> price(root, R.id.txt_count) == after);
        // The static statusListener's private countText field is read directly, to see when pushed
        // values have reached the listener before the screen draws them.
        Field listenerField = MarketInfoFragment.class.getDeclaredField("statusListener");
        listenerField.setAccessible(true);
        Object listener = listenerField.get(null);
        Field count = listener.getClass().getDeclaredField("countText");
        count.setAccessible(true);
        String laterCount = String.valueOf(after + 5);
        PushServer.get().publish("marketdata_lightrlc", Map.of("TotalTradeValue", "1234")); // two changes before the screen draws
        PushServer.get().publish("marketdata_lightrlc", Map.of("TotalNumerbOfTrades", laterCount));
        // Polls the listener for up to ten seconds, sleeping 20 ms between checks. The loop ends
        // either when countText holds laterCount or when time runs out.
        for (long end = System.currentTimeMillis() + 10000; !laterCount.equals(count.get(listener)) && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        // Both published values must appear: the trade value formatted by NumberFormatter and the
        // count raised by five. This shows that the second publish does not wipe out the first.
        TestApp.waitFor(() -> text(root, R.id.txt_tradevalue).equals(NumberFormatter.format("1234")) && price(root, R.id.txt_count) == after + 5);
        // The collection is read live, so subscribing again with the same index must leave its
        // size unchanged, meaning no duplicate subscription.
        Collection<?> subscriptions = heldSubscriptions();
        int held = subscriptions.size();
        MarketInfoFragment.subscribeMarketInfo(1); // as each start and resume does
        assertEquals(held, subscriptions.size());
        assertEquals("Total index", text(indices.getChildAt(0), R.id.txt_title));
        // Checks the status LED by the drawable resource it was created from.
        assertEquals(R.drawable.green_led, shadowOf(((ImageView) root.findViewById(R.id.marketLSStatus)).getDrawable()).getCreatedFromResId());

        String before = text(indices.getChildAt(0), R.id.txt_last_value);
        // Raising the price of one stock by 50 must change the last value shown in the total index
        // row.
        MarketState.get().setLastPrice("IRO1FOLD0001", MarketState.get().stocks.get("IRO1FOLD0001").lastPrice + 50);
        TestApp.waitFor(() -> !text(indices.getChildAt(0), R.id.txt_last_value).equals(before));

        // The click on the first index row must start IndexDiagramActivity; the activity is then
        // built from the Intent that click started.
        indices.performItemClick(indices.getChildAt(0), 0, 0);
        assertChartLoads(Robolectric.buildActivity(IndexDiagramActivity.class, TestApp.started(market, IndexDiagramActivity.class)).setup().get(), R.id.mailLinearLayout);
    }

    /**
     * setup runs the activity through create, start and resume.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * An ActionBarSherlock menu item with only its id set, for calling onOptionsItemChosen
     * directly.
     */
    public static com.actionbarsherlock.view.MenuItem menuItem(int id) {
        return new com.actionbarsherlock.internal.view.menu.ActionMenuItem(RuntimeEnvironment.getApplication(), 0, id, 0, 0, "");
    }

    /** Types into the search field and waits until it finds the given number of stocks. */
    static ListView found(View root, String text, int count) {
        ((EditText) root.findViewById(R.id.searchValue)).setText(text);
        // Walks up the parents of the search field until an ancestor contains a framework list,
        // which holds the results.
        View box = root.findViewById(R.id.searchValue);
        while (box.findViewById(android.R.id.list) == null) box = (View) box.getParent();
        ListView found = (ListView) box.findViewById(android.R.id.list);
        // Waits until exactly count results are listed.
        TestApp.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == count);
        return found;
    }

    /** Types into the search field and picks the first stock found. */
    static void search(View root, String text) {
        // Requires exactly one match before clicking it.
        ListView found = found(root, text, 1);
        found.performItemClick(found.getChildAt(0), 0, 0);
    }

    @Test
    public void topStocksListByValueAndByVolumeAndAddToWatchList() throws Throwable {
        TestApp.logIn();
        MostMarketActivity top = open(MostMarketActivity.class);
        ListView rows = (ListView) top.findViewById(android.R.id.list);
        // The by-value list must fill with five rows, and its first row must be IRO1FOLD0001.
        TestApp.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        assertEquals("IRO1FOLD0001", ((StockListAdapter) rows.getAdapter()).getStock(0).getStockId());
        pickAction(top, rows, 4); // add to the watch list
        // Exactly one watch-list entry for the stock must be stored after the add action.
        assertEquals(1, AppConfig.getStockManager().getFavoriteStockService().findFavoriteStocksByStockId("IRO1FOLD0001").size());
        pickAction(top, rows, 2); // chart
        assertChartLoads(Robolectric.buildActivity(StockDiagramActivity.class, TestApp.started(top, StockDiagramActivity.class)).setup().get(), R.id.diagramLinear);

        // The second tab shows the list by volume.
        top.getSupportActionBar().getTabAt(1).select();
        TestApp.waitFor(() -> {
            ListView byVolume = (ListView) top.findViewById(android.R.id.list);
            // The list must be a new instance, not the by-value list, with IRO1IKCO0001 first.
            return byVolume != rows && byVolume.getAdapter() != null && byVolume.getAdapter().getCount() == 5
                    && ((StockListAdapter) byVolume.getAdapter()).getStock(0).getStockId().equals("IRO1IKCO0001");
        });
    }

    /** A customer with no holdings, so no stock is picked when the panes first resume, as in a fresh process. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void onATabletTopStocksShowTheFirstRowsDetailAndDepthAndPortfolioAndWatchListOpen() {
        LoginActivity login = TestApp.loginScreen(102);
        TestApp.submit(login, "trader", "trade5678");
        // The market home is built from the Intent the successful login started.
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, TestApp.started(login, MarketActivity.class)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_butt).performClick();
        ListView menu = (ListView) market.findViewById(R.id.SM_listView);
        // The side menu is clicked with a null view. Positions 1, 2 and 8 open portfolio, watch
        // list and top stocks.
        menu.performItemClick(null, 1, 1); // portfolio
        PortfolioActivity portfolio = Robolectric.buildActivity(PortfolioActivity.class, TestApp.started(market, PortfolioActivity.class)).setup().get();
        // With no holdings, the portfolio's trade count stays empty.
        assertEquals("", text(portfolio.getWindow().getDecorView(), R.id.tradeCount));
        menu.performItemClick(null, 2, 2); // watch list
        Robolectric.buildActivity(FavoriteStockActivity.class, TestApp.started(market, FavoriteStockActivity.class)).setup();

        menu.performItemClick(null, 8, 8); // top stocks
        MostMarketTabletActivity top = Robolectric.buildActivity(MostMarketTabletActivity.class, TestApp.started(market, MostMarketTabletActivity.class)).setup().get();
        View panes = top.getWindow().getDecorView();
        MarketState.Stock first = MarketState.get().stocks.get("IRO1FOLD0001");
        // first.tradeCount is read on each poll, so the second wait checks the count after
        // recordTrade. The detail pane must show the first row's trade count without any click.
        TestApp.waitFor(() -> price(panes, R.id.tradeCount) == first.tradeCount);
        MarketState.get().recordTrade(first.id, seededPrice, 10);
        TestApp.waitFor(() -> price(panes, R.id.tradeCount) == first.tradeCount);
        ListView sell = (ListView) top.findViewById(R.id.supplyListView);
        // The top row of the sell list must match the first level of the sell-side depth.
        assertEquals(MarketState.get().depth(first.id, false).get(0).price, price(sell.getChildAt(0), R.id.costTextView));
    }

    /** Clicks the first row and picks an action of the popup it opens. */
    static void pickAction(FragmentActivity screen, ListView rows, int action) {
        // Clicking the first row opens a PopupDialog fragment. The action index picks a child of
        // its itemContainer, and the wait after the click makes sure the popup is gone before the
        // caller goes on.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        TestApp.waitFor(() -> popup(screen) != null);
        ((ViewGroup) popup(screen).getView().findViewById(R.id.itemContainer)).getChildAt(action).performClick();
        TestApp.waitFor(() -> popup(screen) == null);
    }

    /**
     * Only fragments still added count, so a dismissed popup the manager still lists is ignored.
     */
    static Fragment popup(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof PopupDialog && f.isAdded()) return f;
        return null;
    }

    /** The streaming client's live subscriptions. */
    static Collection<?> heldSubscriptions() throws ReflectiveOperationException {
        // Reads the private client field of AppConfig.portfolioView, then that client type's
        // subscriptions field.
        Field client = AppConfig.portfolioView.getClass().getDeclaredField("client");
        client.setAccessible(true);
        Field subscribed = client.getType().getDeclaredField("subscriptions");
        subscribed.setAccessible(true);
        return (Collection<?>) subscribed.get(client.get(AppConfig.portfolioView));
    }

    @Test
    public void foundStockOpensItsTabWithDepthDetailAndChart() throws Throwable {
        TestApp.logIn();
        // The first search must find three stocks. The screen is then opened again for the search
        // that picks a stock.
        found(open(SearchStockActivity.class).getWindow().getDecorView(), "\u0627\u06CC\u0631\u0627\u0646", 3); // "Iran" typed with the Persian yeh
        SearchStockActivity find = open(SearchStockActivity.class);
        search(find.getWindow().getDecorView(), "مبارکه");
        StockTabActivity tab = Robolectric.buildActivity(StockTabActivity.class, TestApp.started(find, StockTabActivity.class)).setup().get();
        View banner = tab.findViewById(R.id.accountBalance).getRootView();
        // The banner must show customer 41001's cash and an update time of three pairs of digits.
        // \p{Nd} accepts any Unicode decimal digit, not only ASCII.
        TestApp.waitFor(() -> price(banner, R.id.accountBalance) == MarketState.get().findCustomer(41001).cash
                && text(banner, R.id.updateDate).matches("\\p{Nd}{2}:\\p{Nd}{2}:\\p{Nd}{2}"));

        // Tab 0 holds the depth lists. The wait covers their inflation after the tab switch.
        tab.getSupportActionBar().getTabAt(0).select();
        TestApp.waitFor(() -> tab.findViewById(R.id.supplyListView) != null);
        ListView sell = (ListView) tab.findViewById(R.id.supplyListView), buy = (ListView) tab.findViewById(R.id.dependListView);
        // Each side must show five levels, and the top price on each must equal the first level of
        // that side's depth.
        TestApp.waitFor(() -> sell.getChildCount() == 5 && buy.getChildCount() == 5
                && price(sell.getChildAt(0), R.id.costTextView) == MarketState.get().depth("IRO1FOLD0001", false).get(0).price
                && price(buy.getChildAt(0), R.id.costTextView) == MarketState.get().depth("IRO1FOLD0001", true).get(0).price);

        // Tab 2 shows the detail, and its last price must follow a move of ten.
        tab.getSupportActionBar().getTabAt(2).select();
        View detail = tab.getWindow().getDecorView();
        TestApp.waitFor(() -> tab.findViewById(R.id.lastDealingCost) != null && price(detail, R.id.lastDealingCost) == MarketState.get().stocks.get("IRO1FOLD0001").lastPrice);
        int moved = MarketState.get().stocks.get("IRO1FOLD0001").lastPrice + 10;
        MarketState.get().setLastPrice("IRO1FOLD0001", moved);
        TestApp.waitFor(() -> price(detail, R.id.lastDealingCost) == moved);
        MarketState.Stock fold = MarketState.get().stocks.get("IRO1FOLD0001");
        assertEquals(fold.closingPrice(), price(detail, R.id.tv_closing_price)); // the day's average, not the moved last price
        assertEquals("1 - 9,445", text(detail, R.id.maxOrder)); // the seeded level of 85,000 shares in 9 orders
        // The base volume is shown through NumberFormatter, like the other totals.
        assertEquals(NumberFormatter.format(String.valueOf(fold.baseVolume)), text(detail, R.id.basisVolume));
        Collection<?> subscriptions = heldSubscriptions();
        int held = subscriptions.size();
        // Re-subscribing with the same index must not add a subscription.
        StockDetailFragment.subscribeStockAt(2); // as each start, resume and reply does
        assertEquals(held, subscriptions.size());

        tab.onOptionsItemChosen(menuItem(R.id.mn_diagram));
        // The chart menu item must start StockDiagramActivity, and that activity's chart must
        // load.
        assertChartLoads(Robolectric.buildActivity(StockDiagramActivity.class, TestApp.started(tab, StockDiagramActivity.class)).setup().get(), R.id.diagramLinear);
        tab.onBackPressed(); // one press leaves the tab
        // One back press finishes the tab.
        assertTrue(tab.isFinishing());
    }

    @Test
    public void watchListAddsThroughSearchFollowsLivePricesAndDeletesWithConfirmation() throws Throwable {
        TestApp.logIn();
        // One stock is saved before the screen opens, so the stock added through search becomes
        // the second row.
        AppConfig.getStockManager().getFavoriteStockService().saveFavoriteStock(new FavoriteStock("IRO1IKCO0001"));
        FavoriteStockActivity watch = open(FavoriteStockActivity.class);
        ListView rows = (ListView) watch.findViewById(R.id.favoriteStockListContainer).findViewById(android.R.id.list);
        // The plus item opens the search container inside the watch-list screen.
        watch.onOptionsItemChosen(menuItem(R.id.mn_plus));
        search(watch.findViewById(R.id.searchContainer), "مبارکه");
        // Waits for two rows, the second showing the current last price of IRO1FOLD0001.
        TestApp.waitFor(() -> rows.getChildCount() == 2 && price(rows.getChildAt(1), R.id.lastCostFavoriteStockTextView) == MarketState.get().stocks.get("IRO1FOLD0001").lastPrice);
        int moved = MarketState.get().stocks.get("IRO1FOLD0001").lastPrice - 20;
        MarketState.get().setLastPrice("IRO1FOLD0001", moved);
        TestApp.waitFor(() -> price(rows.getChildAt(1), R.id.lastCostFavoriteStockTextView) == moved);

        pickAction(watch, rows, 4); // delete the first row
        // Deletion happens only after the confirm button of the dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmAction).performClick();
        TestApp.waitFor(() -> rows.getCount() == 1);
        // After the delete, the lookup for the removed stock returns null.
        assertNull(AppConfig.getStockManager().getFavoriteStockService().findFavoriteStocksByStockId("IRO1IKCO0001"));
        MarketState.get().setLastPrice("IRO1FOLD0001", moved - 20); // the remaining row follows its own stock
        TestApp.waitFor(() -> price(rows.getChildAt(0), R.id.lastCostFavoriteStockTextView) == moved - 20);
    }

    @Test
    public void watchListTakesNoMoreThanTwentyStocks() throws Throwable {
        TestApp.logIn();
        // Saves the first 20 stock ids in map order. The stock map must hold at least 20 stocks,
        // or next throws.
        Iterator<String> ids = MarketState.get().stocks.keySet().iterator();
        for (int i = 0; i < 20; i++)
            AppConfig.getStockManager().getFavoriteStockService().saveFavoriteStock(new FavoriteStock(ids.next()));
        FavoriteStockActivity watch = open(FavoriteStockActivity.class);
        ListView rows = (ListView) watch.findViewById(R.id.favoriteStockListContainer).findViewById(android.R.id.list);
        // All 20 saved stocks must be listed before the add is tried.
        TestApp.waitFor(() -> rows.getCount() == 20);
        watch.onOptionsItemChosen(menuItem(R.id.mn_plus));
        // At 20 entries, the plus item shows the list-size message and leaves the search container
        // invisible.
        assertEquals(watch.getString(R.string.dideban_list_size), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals(View.INVISIBLE, watch.findViewById(R.id.searchContainer).getVisibility());
    }

    @Test
    public void stockListPagesTheStocksAndSearchResultsOpenTheStockTab() throws Throwable {
        TestApp.logIn();
        StockListAcivity all = open(StockListAcivity.class);
        ListView rows = (ListView) all.findViewById(android.R.id.list);
        // The first page must hold a fourteenth of all stocks, rounded down. For example, 280
        // stocks give 20 rows.
        int pageSize = AppState.getStocks().size() / 14;
        assertEquals(pageSize, rows.getCount());
        all.findViewById(R.id.btn_next).performClick();
        // One click on next moves the page label to "2 / 15".
        assertEquals("2 / 15", text(all.getWindow().getDecorView(), R.id.txt_num));
        // Page two starts at index pageSize of the full stock list.
        assertEquals(AppState.getStocks().get(pageSize).getStockId(), ((Stock) rows.getAdapter().getItem(0)).getStockId());

        // The search query is passed encrypted with CipherWrapper under AppState's default key.
        Intent query = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY,
                CipherWrapper.getInstance(AppState.getDefaultKey()).encryptString("مبارکه"));
        SearchableActivity found = Robolectric.buildActivity(SearchableActivity.class, query).setup().get();
        ListView results = (ListView) found.findViewById(android.R.id.list);
        assertEquals(1, results.getCount());
        // The result's context menu is answered with Menu.FIRST, which must start
        // StockTabActivity.
        results.performItemClick(results.getChildAt(0), 0, 0); // its context menu: tab or chart
        Fragment search = found.getSupportFragmentManager().getFragments().get(0);
        search.onContextItemSelected(new RoboMenuItem(Menu.FIRST));
        TestApp.started(found, StockTabActivity.class);
    }
}
