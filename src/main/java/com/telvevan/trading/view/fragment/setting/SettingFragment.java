/*
 * Shows the settings screen: app language, default broker, the fast-login switch and the
 * list-highlight switch, all backed by the PreferenceStore from AppConfig. createView reads the
 * stored values into the widgets and matches the stored default broker code against the brokers in
 * the local BrokerService. setDefaultBroker writes a newly chosen code back. Taps go through
 * onViewAction to the host activity, a language popup or FastLoginActivity.
 */
package com.telvevan.trading.view.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.core.LanguageManager;
import com.telvevan.trading.core.PreferenceStore;
import com.telvevan.trading.service2.BrokerService;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.view.activity.setting.FastLoginActivity;
import com.telvevan.trading.view.fragment.base.BaseFragment;
import com.telvevan.trading.view.fragment.dialog.PopupDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {

    TextView defaultBrokerLabel;
    CheckBox fastLoginCheck;
    CheckBox highlightCheck;
    Button saveButton;
    PreferenceStore preferences;
    /**
     * Read once in createView; refreshBrokerLabel uses it to choose which broker name to show.
     */
    Language language;
    LanguageManager languageConfig;
    private BrokerInfo selectedBroker;
    private List<BrokerInfo> brokers;
    private BrokerService brokerRepository;
    private List<String> languageNames;

    /**
     * Persian and English each get their own name, and any other language falls back to the Arabic
     * name. selectedBroker must be non-null.
     */
    private void refreshBrokerLabel() {
        if (language == Language.LANGUAGE_FA)
            defaultBrokerLabel.setText(selectedBroker.getPersianName());
        else if (language == Language.LANGUAGE_EN)
            defaultBrokerLabel.setText(selectedBroker.getEnglishName());
        else
            defaultBrokerLabel.setText(selectedBroker.getArabicName());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment_layout,
                container, false);

        defaultBrokerLabel = (TextView) view.findViewById(R.id.defaultBroker);
        fastLoginCheck = (CheckBox) view.findViewById(R.id.fastLogin);
        highlightCheck = (CheckBox) view.findViewById(R.id.highLightLS);
        saveButton = (Button) view.findViewById(R.id.saveParams);
        preferences = AppConfig.getSettingsStore();
        languageConfig = AppConfig.newLocaleManager();
        brokerRepository = AppConfig.getStockManager().getBrokerService();
        language = languageConfig.getLanguage();
        // Only Persian gets its own label; every other language is shown as English.
        if (language == Language.LANGUAGE_FA)
            ((TextView) view.findViewById(R.id.setting_language)).setText(getString(R.string.language_fa));

        else
            ((TextView) view.findViewById(R.id.setting_language)).setText(getString(R.string.language_en));

        // A broker set before the view is rebuilt is kept; only when none is set is it looked up
        // from settings.
        if (selectedBroker == null)
            try {
                brokers = brokerRepository.getBrokers();
                // With no stored default, the code falls back to 0, so only a broker whose code is
                // 0 would match. Otherwise selectedBroker stays null and the label keeps its
                // layout text.
                int default_broker = preferences.getInt(
                        getString(R.string.setting_defaultbroker_key), 0);
                if (brokers != null && brokers.size() > 0) {
                    for (BrokerInfo brokerInfo : brokers) {
                        if (brokerInfo.getBrokerCode() == default_broker) {
                            selectedBroker = brokerInfo;
                            break;
                        }
                    }
                }

                if (selectedBroker != null)
                    refreshBrokerLabel();
            } catch (ServiceException ex) {
                // A store failure is logged and shown as a short toast, using the exception's
                // message or, when that is null, its toString.
                Log.e("SettingFragment", "Failed to load broker list", ex);
                Toast.makeText(getActivity(),
                        ex.getMessage() != null ? ex.getMessage() : ex.toString(),
                        Toast.LENGTH_SHORT).show();
            }
        else {
            refreshBrokerLabel();
        }

        boolean enabled = preferences.getBoolean(
                getString(R.string.setting_fast_login_key), false);
        fastLoginCheck.setChecked(enabled);
        // The save button is only ever switched on here, never off; with fast login off it keeps
        // the state the layout gives it.
        if (enabled)
            saveButton.setEnabled(true);

        // Highlighting defaults to on when nothing is stored.
        boolean highlight = preferences.getBoolean(
                getString(R.string.setting_ls_highlight_key), true);
        highlightCheck.setChecked(highlight);
        view.findViewById(R.id.languageContainer).setOnClickListener(this);
        view.findViewById(R.id.brokerContainer).setOnClickListener(this);
        view.findViewById(R.id.saveParams).setOnClickListener(this);
        fastLoginCheck
                .setOnCheckedChangeListener(new FastLoginCheckListener(this));
        highlightCheck
                .setOnCheckedChangeListener(new LsHighlightCheckListener(this));
        return view;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    protected void onMessage(Message message) {

    }

    /***
     * @param selectedBroker
     *            the selectedBroker to set
     */
    public void setDefaultBroker(BrokerInfo selectedBroker) {
        // Stores the code under the same key createView reads. The label is not redrawn here; it
        // updates when createView next runs. preferences is set in createView, so that must have
        // run first.
        this.selectedBroker = selectedBroker;
        preferences.putValue(
                getString(R.string.setting_defaultbroker_key),
                this.selectedBroker.getBrokerCode());
    }

    @Override
    protected void onViewAction(View view) {
        switch (view.getId()) {
            // Broker changes are left to the host activity, which must implement
            // SettingRefreshListener or this cast throws ClassCastException.
            case R.id.brokerContainer:
                ((SettingRefreshListener) activity).onSettingsChanged();
                break;
            case R.id.languageContainer:
                // The popup lists Persian first and English second, so positions in the list
                // follow that order.
                languageNames = new ArrayList<String>();
                languageNames.add(getString(R.string.language_fa));
                languageNames.add(getString(R.string.language_en));
                PopupDialog popup = new PopupDialog(
                        getString(R.string.lb_app_language), languageNames,
                        null, new LanguageChangeListener(this));
                popup.show(getFragmentManager(), null);
                break;
            case R.id.saveParams:
                // The fast-login details are edited in their own activity.
                startActivity(new Intent(activity, FastLoginActivity.class));
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the host title on every resume, after the base resume has run.
        host.showMessage(getString(R.string.title_setting));

    }

}
