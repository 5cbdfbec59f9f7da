/*
 * Decides whether to show the stored messages or fetch a fresh list. It reads the fragment's store
 * for the current language into fragment.messages. When that list is empty, it fetches. Otherwise
 * it hides the wait dialog, reads the saved fetch time for the current language, and fetches only
 * when DayComparator.compareDays returns -1 for that time against now; in every other case it
 * shows the stored list.
 */
package com.telvevan.trading.view.fragment.message;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.core.PreferenceStore;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.wire.DayComparator;

import java.util.Calendar;
import java.util.Date;

class MessageLoader implements Runnable {
    final MessageFragment fragment;

    MessageLoader(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {


        try {
            this.fragment.messages = this.fragment.messageStore.getMessagesByLanguage(AppState.getLanguage());
        } catch (ServiceException e) {
            // A failed read is only logged, and messages keeps its earlier value; if that value is
            // null or empty, a fetch follows.
            e.printStackTrace();
        }
        if ((this.fragment.messages != null) && (this.fragment.messages.size() > 0)) {
            this.fragment.hideProgress();
            PreferenceStore settingStore = AppConfig.getSettingsStore();
            long localDate;
            if (AppState.getLanguage() == Language.LANGUAGE_FA)
                localDate = settingStore.getLong(this.fragment.getString(R.string.setting_updatemessage_date_fa_key), -1L);
            else {
                localDate = settingStore.getLong(this.fragment.getString(R.string.setting_updatemessage_date_en_key), -1L);
            }

            // With no saved time (-1), the stored list is shown without fetching.
            boolean isHas = true;
            if (localDate != -1L) {
                long todayDate = Calendar.getInstance().getTime().getTime();
                if (DayComparator.compareDays(new Date(localDate), new Date(todayDate)) == -1) {
                    isHas = false;
                }
            }
            if (isHas)
                this.fragment.showMessages();
            else {
                // The wait dialog was already hidden above, so this fetch runs without it.
                this.fragment.initDataSource();
                this.fragment.fetchMessageList();
            }
        } else {
            // The wait dialog shown by loadMessages stays up; the response and failure handlers
            // hide it.
            this.fragment.initDataSource();
            this.fragment.fetchMessageList();
        }
    }
}
