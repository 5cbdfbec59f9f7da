/*
 * Estimates buy or sell fees and the resulting volume for one symbol from a total amount and a
 * unit price. createView fills the form and starts fetchPriceRules, which runs CommissionService
 * on a background thread. onResponseSuccess then takes the four rates from the first rule that
 * matches the symbol. Edits to either input, or a change of the buy radio, call recalculate, which
 * writes both fees and the volume. A tap on the volume view dismisses the dialog and hands the
 * shown figure and the price text to the callback.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.model.order.PriceQuote;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.orders.CommissionService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionDialogFragment;

import java.util.List;
import java.util.regex.Pattern;

public class CalculatorDialog extends TransactionDialogFragment {

    private String tag = "CalculatorDialog";

    private String title;
    private String symbol;
    /**
     * A null callback marks an instance recreated through the no-argument constructor.
     */
    private CalculatorCallback callback;

    CompoundButton.OnCheckedChangeListener checkedListener = new CalculatorCheckListener(this);

    private TextWatcher textWatcher = new CalculatorTextListener(this);

    private EditText totalPriceInput;
    private EditText priceInput;
    private TextView feesView;
    private TextView otherFeesView;
    private TextView volumeView;
    private RadioButton buyRadio;
    private RadioButton sellRadio;

    CommissionService calculatorService;
    StatusMessage calculatorRequest;
    StreamWorker calculatorTask;
    List<PriceQuote> priceRules;
    /**
     * The four rates stay 0 until a matching rule arrives, so recalculating before then shows zero
     * fees.
     */
    private double feeRateBuy;
    private double feeRateSell;
    private double otherRateBuy;
    private double otherRateSell;

    private String initialPrice;

    public CalculatorDialog(String title, String initialPrice, String symbol, CalculatorCallback callback) {
        this.title = title;
        this.callback = callback;
        this.initialPrice = initialPrice;
        this.symbol = symbol;
    }

    /**
     * Used when the framework recreates the dialog. Its callback isn't kept, so createView then
     * closes it.
     */
    public CalculatorDialog() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (callback == null)
            return closeRecreated();
        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // makes the dialog transparent
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        View popup = inflater.inflate(R.layout.calculator_layout, container, false);
        ((TextView) popup.findViewById(R.id.calc_title)).setText(title);

        totalPriceInput = (EditText) popup.findViewById(R.id.calc_total_price);
        priceInput = (EditText) popup.findViewById(R.id.calc_price);
        feesView = (TextView) popup.findViewById(R.id.calc_fees);
        otherFeesView = (TextView) popup.findViewById(R.id.calc_fees_other);
        volumeView = (TextView) popup.findViewById(R.id.calc_volume);
        buyRadio = (RadioButton) popup.findViewById(R.id.calc_buy_radio);
        sellRadio = (RadioButton) popup.findViewById(R.id.calc_sell_radio);

        // The initial price is set before the text watchers are attached, so filling it in does
        // not trigger a recalculation.
        priceInput.setText(initialPrice);
        totalPriceInput.addTextChangedListener(textWatcher);
        priceInput.addTextChangedListener(textWatcher);
        // Only buyRadio gets the check listener, while recalculate itself reads both radios to
        // pick the rates.
        buyRadio.setOnCheckedChangeListener(checkedListener);
        // volumeView is the only view given this class as its click listener here.
        volumeView.setOnClickListener(this);

        fetchPriceRules();

        return popup;
    }

    @Override
    protected LogBuffer resolveAction(View viewAction) {
        return null;
    }

    @Override
    protected void onConnectionFailed(int status, int requestId) {
        // Progress is hidden before the base class reports the failure.
        hideProgress();
        super.onConnectionFailed(status, requestId);
    }

    @Override
    protected void onViewAction(View view) {
        // Dismissing runs first. The fields still hold the views, so their text can be read
        // afterwards. The clicked view's text, stripped of number formatting, goes to
        // onFeeSelected.
        dismiss();
        callback.onFeeSelected(NumberFormatter.removeFormatting(((TextView) view).getText().toString()));
        callback.onPriceSelected(priceInput.getText().toString());
    }

    @Override
    protected void onResponseSuccess(ServiceRequest response, int requestId) {
        hideProgress();
        // Only request id 0, the one that fetchPriceRules starts, is handled.
        if (requestId == 0) {
            try {
                priceRules = (List<PriceQuote>) response.readResponse();
                // The first rule whose stock pattern, read as a regular expression, matches the
                // whole symbol supplies the four rates; later matches are ignored. With no match the
                // rates stay 0, so both fees come out as 0.
                for (int i = 0; i < priceRules.size(); i++) {
                    if (Pattern.compile(priceRules.get(i).getStockPattern()).matcher(symbol).matches()) {
                        PriceQuote rule = priceRules.get(i);
                        feeRateBuy = rule.getBuyFeeRate();
                        feeRateSell = rule.getSellFeeRate();
                        otherRateBuy = rule.getOtherBuyRate();
                        otherRateSell = rule.getOtherSellRate();
                        break;
                    }
                }

            } catch (ResponseParseException e) {
                // On a parse error the rates keep their previous values.
                DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
            }
        }
    }

    @Override
    protected void onResponseFailure(ServiceRequest response, int requestId) {
        // A failed fetch only hides progress; it leaves the rates unchanged and shows no message
        // here.
        hideProgress();
    }

    @Override
    protected void showResponseError(ServiceRequest response, int requestId) {
        hideProgress();
        super.showResponseError(response, requestId);
    }


    /**
     * Recomputes fees and volume from the current inputs and the side chosen by the radios. Each
     * fee is the total times that side's rate, rounded to the nearest unit. The volume is what
     * remains after both fees, divided by the unit price with the fraction dropped. Example: total
     * 1000000, price 2500 and buy rates 0.0005 and 0.0001 give fees 500 and 100, and a volume of
     * (1000000 - 600) / 2500 = 399.76, shown as 399. With neither radio checked, both fees are 0.
     */
    final void recalculate() {
        try {
            long totalPrice;
            // Empty inputs count as 0. Text that Long.valueOf can't parse, such as a decimal,
            // throws and skips the whole update.
            if (totalPriceInput.getText().length() != 0) {
                totalPrice = Long.valueOf(totalPriceInput.getText().toString());
            } else {
                totalPrice = 0;
            }

            long price;
            if (priceInput.getText().length() != 0) {
                price = Long.valueOf(priceInput.getText().toString());
            } else {
                price = 0;
            }

            long  commission = 0;
            long  otherCommission = 0;
            if (buyRadio.isChecked()) {
                commission = Math.round(totalPrice * feeRateBuy);
                otherCommission = Math.round(totalPrice * otherRateBuy);
            } else if (sellRadio.isChecked()) {
                commission = Math.round(totalPrice * feeRateSell);
                otherCommission = Math.round(totalPrice * otherRateSell);
            }

            feesView.setText(NumberFormatter.formatNumber(String.valueOf(commission)));
            otherFeesView.setText(NumberFormatter.formatNumber(String.valueOf(otherCommission)));

            // With an empty or zero price this division throws after the fee views are already
            // set, so only the volume keeps its previous text.
            long volume = (totalPrice - (commission + otherCommission)) / price;
            volumeView.setText(NumberFormatter.formatNumber(String.valueOf(volume)));
        } catch (Exception e) {
        }
    }

    private void fetchPriceRules() {
        try {
            showProgress();
            // The request carries only the broker and customer ids, and the symbol is matched
            // against the returned rules locally.
            calculatorRequest = new StatusMessage(AppState.getBroker().getBrokerId(), AppState.getCustomer().getCustomerId());
            calculatorService = new CommissionService(activity.getResources(), calculatorRequest);
            // Request id 0 is the one that onResponseSuccess accepts.
            calculatorTask = new StreamWorker(activity, calculatorService, messageHandler, 0);
            new Thread(calculatorTask).start();

        } catch (ServiceException ignored) {
            hideProgress();
        }
    }

    private void showProgress() {
        host.showWaitDialog();
    }

    private void hideProgress() {
        host.hideWaitDialog();
    }

}
