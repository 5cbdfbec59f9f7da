package com.telvevan.trading.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevan.trading.R;
import com.telvevan.trading.model.stock.Stock;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /** The singletons outlive Robolectric's per-test application, so the test starts it afresh. */
    static AppConfig startFresh() throws Exception {
        for (Class<?> c : new Class<?>[] {PreferenceStore.class, RepositoryHolder.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AppConfig app = (AppConfig) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    @Test
    public void firstStartLoadsConfigurationCreatesTablesAndSeedsStocksFromCsv() throws Throwable {
        AppConfig app = startFresh();

        assertEquals("127.0.0.1", AppConfig.getGlobalConfiguration().getRemoteHost());
        assertEquals("http://127.0.0.1:18501", GlobalConfiguration.getPushServerUrl());
        assertEquals(15000, AppConfig.getGlobalConfiguration().getSocketResponseTimeout());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("trading.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name LIKE 'tbl_%'", null);
        c.moveToFirst();
        assertEquals(7, c.getInt(0));
        c.close();

        assertEquals(Language.LANGUAGE_FA, AppState.getLanguage());
        assertEquals(Language.LANGUAGE_FA, AppConfig.newLocaleManager().getLanguage());
        assertFalse(AppConfig.getSettingsStore().getBoolean(app.getString(R.string.setting_firstrun_key), true));

        List<Stock> saved = null;
        for (int i = 0; i < 100 && (saved == null || saved.isEmpty()); i++) {
            Thread.sleep(50);
            saved = AppConfig.getStockManager().getStockService().getStocks();
        }
        assertEquals(1, saved.size());
        assertEquals("IRB3KSHZ8971", saved.get(0).getStockId());
        assertEquals("KSHZ", saved.get(0).getEnglishSymbol());
        assertEquals("اوراق کشاورزی", saved.get(0).getPersianName());
        assertTrue(AppState.getStocks().size() >= 1);
    }
}
