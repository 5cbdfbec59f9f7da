/*
 * Shows the app's version and the date the installed package was built. createView fills the
 * version label and then calls loadBuildDate. loadBuildDate reads the time stored on the
 * classes.dex entry inside the installed APK and writes it as year/month/day into the build-date
 * label. When the app language is Persian, the date is first converted to the Persian calendar.
 */
package com.telvevan.trading.view.fragment.setting;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.util.date.calendar.DateConverter;
import com.telvevan.trading.util.date.DateRecord;
import com.telvevan.trading.util.date.calendar.PersianDate;
import com.telvevan.trading.view.fragment.base.BaseDialog;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.joda.time.DateTime;

public class AboutUsFragment extends BaseDialog {

    /**
     * Written only by loadBuildDate, so it must be looked up in createView before that call runs.
     */
    private TextView buildDateView;

    @Override
    protected void onViewAction(View view) {

    }

    @Override
    protected void onMessage(Message message) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_us_layout, container, false);
        TextView versionLabel = (TextView) view.findViewById(R.id.version);
        versionLabel.setText(getString(R.string.lb_version) + AppConfig.getVersionName());
        buildDateView = (TextView) view.findViewById(R.id.buildDate);

        // Has to come after buildDateView is assigned above, because loadBuildDate writes straight
        // into that view.
        loadBuildDate();

        return view;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    // The build date is taken from the timestamp of classes.dex inside the installed APK.
    private void loadBuildDate() {
        String date;
        try {
            // sourceDir is the path of the installed APK, which is then opened as an ordinary zip
            // archive to reach its entries.
            ApplicationInfo ai =
                    activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
            ZipFile zipFile = new java.util.zip.ZipFile(ai.sourceDir);
            ZipEntry zipEntry = zipFile.getEntry("classes.dex");
            // Closing the archive here is fine, because the ZipEntry already holds the entry's
            // time. If there is no classes.dex entry, zipEntry is null and the exception that
            // follows is swallowed by the catch blocks. The label then keeps its inflated text.
            zipFile.close();
            long time = zipEntry.getTime();
            DateTime dateTime = new DateTime(time);
            int year;
            int month;
            int day;
            Language language = AppConfig.newLocaleManager().getLanguage();
            // Persian users see the Gregorian fields of dateTime converted by DateConverter. Every
            // other language sees those fields unchanged.
            if (language == Language.LANGUAGE_FA) {
                DateRecord gDate = new DateRecord(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
                PersianDate jDate = DateConverter.toPersian(gDate);
                year = jDate.getYear();
                month = jDate.getMonth();
                day = jDate.getDay();
            } else {
                year = dateTime.getYear();
                month = dateTime.getMonthOfYear();
                day = dateTime.getDayOfMonth();
            }
            // Month and day are not zero-padded, so month 3 and day 5 appear as "3" and "5" rather
            // than "03" and "05". The joined text is then put into the buildDate_string resource
            // through String.format.
            date = year + "/" + month + "/" + day;
            String buildDate = String.format(getString(R.string.buildDate_string), date);
            buildDateView.setText(buildDate);
        } catch (IOException io) {
        } catch (Exception e) {
        }

    }
}
