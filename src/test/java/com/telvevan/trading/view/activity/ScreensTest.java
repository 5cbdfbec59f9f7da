/*
 * Builds screens with Robolectric to check wiring that the manifest and layouts must provide. The
 * launcher intent must resolve to LoginActivity, whose layout holds the user name field and the
 * login button. The sliding menu on a screen such as AboutUsActivity must hold fifteen items with
 * titles from string resources, and clicking one must start the matching activity.
 */
package com.telvevan.trading.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvevan.trading.R;
import com.telvevan.trading.menu.MenuItem2;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;
import com.telvevan.trading.view.activity.setting.AboutUsActivity;
import com.telvevan.trading.view.activity.setting.SettingActivity;

import com.telvevan.trading.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Lets the app's start-up stock load finish first, so it can't reach a later test. */
    @Before
    public void startApp() {
        TestApp.fresh();
    }

    @Test
    public void launcherOpensLoginScreenWithAppResources() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving through the package manager checks the manifest's launcher intent filter, not
        // just that the class exists.
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);

        // The screen is built with the launcher intent, so it starts as it would from the home
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        assertNotNull(login.findViewById(R.id.loginAction));
        assertNotNull(login.findViewById(R.id.userName));
    }

    @Test
    public void slidingMenuListsItsFifteenItemsAndOpensTheChosenScreen() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ListView menu = (ListView) about.findViewById(R.id.SM_listView);
        ListAdapter items = menu.getAdapter();
        assertEquals(15, items.getCount());
        // Titles are compared with string resources, so the check holds in whatever locale the
        // resources resolve to.
        assertEquals(about.getString(R.string.mn_portfolio), ((MenuItem2) items.getItem(1)).getTitle());
        assertEquals(about.getString(R.string.mn_logout), ((MenuItem2) items.getItem(14)).getTitle());

        // performItemClick needs the row view, its position and its id. Position 11 must start
        // SettingActivity, and position 14 is the logout entry.
        menu.performItemClick(items.getView(11, null, menu), 11, 11);
        assertEquals(SettingActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
