/*
 * Handles the choice made in the language popup that LoginActivity opens. The chosen index sets
 * the activity's language field. When that differs from the language in AppState, the new value is
 * stored, the locale of the application context is switched, and LoginActivity is started again so
 * its text is rebuilt in the new language.
 */
package com.telvevan.trading.view.activity.authenticate;

import android.content.Intent;

import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.core.LanguageManager;
import com.telvevan.trading.view.fragment.dialog.IndexDialogListener;

import java.util.Locale;

class LanguageSelectionListener implements IndexDialogListener {
    final LoginActivity activity;

    LanguageSelectionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onItemSelected(int selectedItem) {
        // Index 0 matches the first entry LoginActivity adds to the popup; every other index falls
        // to English, so selectedItem 1 gives LANGUAGE_EN.
        if (selectedItem == 0) {
            activity.language = Language.LANGUAGE_FA;
        } else {
            activity.language = Language.LANGUAGE_EN;
        }
        // Picking the language that is already active skips the storing, the locale change and the
        // restart.
        if (activity.language != AppState.getLanguage()) {
            AppConfig.newLocaleManager().setLanguage(activity.language);
            AppState.setLanguage(activity.language);
            Locale locale = null;
            if (activity.language == Language.LANGUAGE_FA) {
                locale = new Locale("fa");
            } else {
                locale = Locale.ENGLISH;
            }
            LanguageManager.setLocale(AppConfig.getInstance().getApplicationContext(), locale);
            Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
            // Without FLAG_ACTIVITY_SINGLE_TOP, FLAG_ACTIVITY_CLEAR_TOP finishes the existing
            // LoginActivity and creates a new one, which builds its views again under the new
            // locale.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
