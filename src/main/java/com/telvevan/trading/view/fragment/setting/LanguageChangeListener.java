/*
 * Applies the language picked in the settings language dialog. Index 0 selects Farsi and any other
 * index selects English, and either way the language label in the settings screen is updated. Only
 * when the pick differs from the current app language is it saved to the fragment's language
 * config and to AppState. The shared current date is then switched to the Jalali or Gregorian
 * calendar, and the application locale is changed. Finally SettingActivity is started again with a
 * true flag under key_param_1.
 */
package com.telvevan.trading.view.fragment.setting;

import android.content.Intent;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.core.LanguageManager;
import com.telvevan.trading.view.activity.setting.SettingActivity;
import com.telvevan.trading.view.fragment.dialog.IndexDialogListener;

import java.util.Locale;

class LanguageChangeListener implements IndexDialogListener {
    final SettingFragment fragment;

    LanguageChangeListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == 0) {
            TextView langView = (TextView) fragment.activity
                    .findViewById(R.id.setting_language);
            langView.setText(fragment.getString(R.string.language_fa));
            fragment.language = Language.LANGUAGE_FA;
        } else {
            TextView langView = (TextView) fragment.activity
                    .findViewById(R.id.setting_language);
            langView.setText(fragment.getString(R.string.language_en));
            fragment.language = Language.LANGUAGE_EN;
        }

        // Picking the language that is already in use stops here, so nothing is saved and the
        // activity is not started again.
        if (fragment.language != AppState.getLanguage()) {
            fragment.languageConfig.setLanguage(fragment.language);
            AppState.setLanguage(fragment.language);

            Locale locale;
            if (fragment.language == Language.LANGUAGE_FA) {
                locale = new Locale("fa");
                AppState.getCurrentDate().toJalali();
            } else {
                locale = Locale.ENGLISH;
                AppState.getCurrentDate().toGregorian();
            }
            LanguageManager.setLocale(AppConfig.getInstance().getApplicationContext(), locale);

            Intent intent = new Intent(fragment.activity, SettingActivity.class);
            // CLEAR_TOP closes any activities above an existing SettingActivity in the task, so
            // the relaunch does not stack a second settings screen on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(fragment.getString(R.string.key_param_1), true);
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onConfirm() {
    }
}
