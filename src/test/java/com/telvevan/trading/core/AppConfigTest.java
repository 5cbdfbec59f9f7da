/*
 * Checks the first start of the real AppConfig. The configuration points at the local servers,
 * trading.db holds seven tbl_ tables, the language is Persian and the first-run flag is cleared.
 * The stock list is seeded from the bundled CSV and then extended online until 28 stocks are
 * stored and held in AppState.
 */
package com.telvevan.trading.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevan.trading.R;
import com.telvevan.trading.TestApp;
import com.telvevan.trading.model.stock.Stock;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void firstStartLoadsConfigurationCreatesTablesAndSeedsStocksFromCsv() throws Throwable {
        AppConfig app = TestApp.fresh();

        assertEquals("127.0.0.1", AppConfig.getGlobalConfiguration().getRemoteHost());
        assertEquals("http://127.0.0.1:18501", GlobalConfiguration.getPushServerUrl());
        assertEquals(15000, AppConfig.getGlobalConfiguration().getSocketResponseTimeout());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("trading.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // In LIKE the underscore matches any single character, so a name such as tblXfoo would
        // count as well as tbl_foo.
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name LIKE 'tbl_%'", null);
        c.moveToFirst();
        assertEquals(7, c.getInt(0));
        c.close();

        assertEquals(Language.LANGUAGE_FA, AppState.getLanguage());
        assertEquals(Language.LANGUAGE_FA, AppConfig.newLocaleManager().getLanguage());
        assertFalse(AppConfig.getSettingsStore().getBoolean(app.getString(R.string.setting_firstrun_key), true));

        // the bundled CSV seeds one stock, then the stand-in's newer stocks are loaded online
        TestApp.waitFor(() -> AppConfig.getSettingsStore().getString(app.getString(R.string.setting_last_stockid_key)).equals("IRO1PTAP0001"));
        List<Stock> saved = AppConfig.getStockManager().getStockService().getStocks();
        assertEquals(28, saved.size());
        assertEquals("IRB3KSHZ8971", saved.get(0).getStockId());
        assertEquals("KSHZ", saved.get(0).getEnglishSymbol());
        assertEquals("اوراق کشاورز\u064A", saved.get(0).getPersianName()); // stock names write yeh as U+064A
        assertTrue(saved.stream().anyMatch(s -> "TPKS".equals(s.getEnglishSymbol())));
        // The in-memory list in AppState must hold the same 28 stocks as the database.
        assertEquals(28, AppState.getStocks().size());
    }
}
