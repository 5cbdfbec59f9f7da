/*
 * Lets the customer request a withdrawal. createView sends a PaymentDetailRequest (code 11), and
 * the CustomerSet reply fills two radio groups: one for bank accounts and one for payment days
 * labelled with date and allowed amount. Confirm runs isWithdrawalValid, then builds an
 * OrderMessage from the chosen account, amount, language, phone, payment-day id and note, and
 * sends it as an AddPaymentRequest (code 12). The code 12 reply shows either a success dialog with
 * WithdrawCallback or the server's text as a notice. Each request runs in a StreamWorker on its
 * own thread, and every reply path hides the wait dialog.
 */
package com.telvevan.trading.view.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.CRadioButton;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.message.LanguageHelper;
import com.telvevan.trading.model.message.NamedMessage;
import com.telvevan.trading.model.message.OrderMessage;
import com.telvevan.trading.model.messages.MessageEntry;
import com.telvevan.trading.model.account.CustomerSet;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.payment.AddPaymentRequest;
import com.telvevan.trading.service.payment.PaymentDetailRequest;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.view.fragment.base.TransactionFragment;

public class WithdrawFragment extends TransactionFragment {

    /**
     * Only the latest worker is kept, so onDataChanged cancels only that one.
     */
    private StreamWorker streamWorker;
    private View withdrawView;
    private PaymentDetailRequest detailRequest;
    private AddPaymentRequest addPaymentRequest;

    /**
     * Kept from the code 11 reply. onClick and isWithdrawalValid index its lists by the selected
     * child positions.
     */
    private CustomerSet customerSet;

    private RadioGroup accountGroup, paymentDayGroup;
    private EditText amountField, phoneField, descriptionField;
    /**
     * Both indices are set by isWithdrawalValid on each confirm, and onClick reads them straight
     * afterwards. Each is -1 when nothing is checked.
     */
    private int selectedAccount, selectedPaymentDay;

    private Button confirmButton;

    /**
     * Shows the wait dialog and sends the message under code 12. If the request cannot be built,
     * the dialog is hidden and a request-parse error is shown.
     */
    private void submitWithdrawal(OrderMessage message) {
        host.showWaitDialog();
        try {
            addPaymentRequest = new AddPaymentRequest(getResources(), message);
            streamWorker = new StreamWorker(activity, addPaymentRequest, messageHandler, 12);
            new Thread(streamWorker).start();
        } catch (ServiceException e) {
            host.hideWaitDialog();
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
        }

    }

    /**
     * The request carries broker code, customer code and the current language code. The reply
     * arrives under code 11.
     */
    private void requestWithdrawInfo() {
        host.showWaitDialog();
        NamedMessage message = new NamedMessage(
                AppState.getBroker().getCode(),
                AppState.getCustomer().getCode(),
                LanguageHelper.getLanguageCode());
        try {
            detailRequest = new PaymentDetailRequest(getResources(), message);
            streamWorker = new StreamWorker(activity, detailRequest, messageHandler, 11);
            new Thread(streamWorker).start();
        } catch (ServiceException e) {
            host.hideWaitDialog();
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
        }

    }

    @Override
    protected LogBuffer resolveAction(View source) {
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        withdrawView = inflater.inflate(R.layout.withdraw_fragment, container, false);
        accountGroup = (RadioGroup) withdrawView.findViewById(R.id.accounts);
        paymentDayGroup = (RadioGroup) withdrawView.findViewById(R.id.paymentDays);
        amountField = (EditText) withdrawView.findViewById(R.id.askedAmount);
        phoneField = (EditText) withdrawView.findViewById(R.id.customerPhone);
        descriptionField = (EditText) withdrawView.findViewById(R.id.description);
        confirmButton = (Button) withdrawView.findViewById(R.id.confirmAction);
        // The details are requested as soon as the view is built. The confirm button gets its
        // listener only after the code 11 reply.
        requestWithdrawInfo();
        return withdrawView;
    }

    @Override
    protected void onConnectionFailed(int errorMessage, int messageId) {
        super.onConnectionFailed(errorMessage, messageId);
        host.hideWaitDialog();
    }

    @Override
    protected void onViewAction(View source) {

    }

    @Override
    protected void onResponseSuccess(ServiceRequest request, int requestCode) {
        CRadioButton cRadioButton;
        // The dialog is hidden before the switch, so both branches and their parse failures leave
        // it closed.
        host.hideWaitDialog();
        switch (requestCode) {
            case 11:
                try {
                    customerSet = (CustomerSet) request.readResponse();
                    int customersSize = customerSet.getBankAccounts().size();
                    // Buttons are added in list order. isWithdrawalValid uses the checked child's
                    // index straight into getBankAccounts(), so accountGroup must hold nothing else.
                    for (int i = 0; i < customersSize; i++) {
                        cRadioButton = (CRadioButton) activity.getLayoutInflater().inflate(
                                R.layout.view_radio_button, accountGroup, false);
                        cRadioButton.setText(customerSet.getBankAccounts().get(i).getName());
                        accountGroup.addView(cRadioButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        if (i == 0)
                            cRadioButton.setChecked(true);
                    }
                    String amount, date;
                    int paymentsSize = customerSet.getPaymentDays().size();
                    // Same rule as above: the child index in paymentDayGroup must equal the index
                    // in getPaymentDays().
                    for (int i = 0; i < paymentsSize; i++) {
                        date = customerSet.getPaymentDays().get(i).getDate();
                        // The day's amount is truncated to a whole number before formatting:
                        // 1500.75 is passed to the formatter as "1500".
                        amount = NumberFormatter.formatNumber(String.valueOf((long) customerSet.getPaymentDays().get(i).getAmount()));
                        cRadioButton = (CRadioButton) activity.getLayoutInflater().inflate(
                                R.layout.view_radio_button, paymentDayGroup, false);
                        // Days with a positive amount show date and amount. Days with zero or less
                        // show only the date and are made non-clickable.
                        if (customerSet.getPaymentDays().get(i).getAmount() > 0) {
                            cRadioButton.setText(String.format(getString(R.string.payment_string), date, amount));
                        } else {
                            cRadioButton.setText(String.format(getString(R.string.payment_string_negative), date));
                            cRadioButton.setClickable(false);
                        }
                        paymentDayGroup.addView(cRadioButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // setSelected changes only the view's selected state. A day counts as
                        // chosen in isWithdrawalValid only once its button is checked.
                        if (i == 0)
                            cRadioButton.setSelected(true);
                    }
                    // The form is shown and confirm is wired only after both groups are filled.
                    withdrawView.setVisibility(View.VISIBLE);
                    confirmButton.setOnClickListener(this);
                } catch (ResponseParseException e) {
                    DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                }
                break;
            case 12:
                try {
                    MessageEntry message = (MessageEntry) request.readResponse();
                    // When isAccepted() is true a success dialog with WithdrawCallback is shown;
                    // otherwise the entry's text is shown as a notice.
                    if (message.isAccepted()) {
                        DialogFactory.createSuccessDialog(activity, getString(R.string.payment_added_successfully), new WithdrawCallback(WithdrawFragment.this)).show();
                    } else {
                        host.showNotice(message.getText());
                    }
                } catch (ResponseParseException e) {
                    DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                }
                break;
        }

    }

    @Override
    public void onDataChanged() {
        // Cancels the latest worker when the underlying data changes.
        if (streamWorker != null)
            streamWorker.cancel();
    }

    @Override
    protected void onResponseFailure(ServiceRequest request, int requestCode) {
        host.hideWaitDialog();
    }

    @Override
    protected void showResponseError(ServiceRequest request, int requestCode) {
        super.showResponseError(request, requestCode);
        host.hideWaitDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirmAction:
                if (isWithdrawalValid()) {
                    try {
                        // Uses the indices isWithdrawalValid has just set. Long.valueOf cannot
                        // fail here, because validation required a whole number.
                        OrderMessage orderMessage = new OrderMessage(
                                AppState.getBroker().getCode(),
                                AppState.getCustomer().getCode(),
                                customerSet.getBankAccounts().get(selectedAccount).getCode(),
                                Long.valueOf(amountField.getText().toString()),
                                LanguageHelper.getLanguageCode(),
                                phoneField.getText().toString(), customerSet.getPaymentDays().get(selectedPaymentDay).getId());
                        if (descriptionField.getText().toString() != null)
                            orderMessage.setNote(descriptionField.getText().toString());
                        submitWithdrawal(orderMessage);
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }

    private boolean isWithdrawalValid() {
        // If no account is checked, the checked id is -1, no child matches, and the index is -1.
        selectedAccount = accountGroup.indexOfChild(accountGroup.findViewById(accountGroup.getCheckedRadioButtonId()));
        if (selectedAccount < 0) {
            DialogFactory.createErrorDialog(activity, getString(R.string.er_choose_account), null).show();
            return false;
        }
        // The payment day must be checked, not merely selected, for the index to be 0 or more.
        selectedPaymentDay = paymentDayGroup.indexOfChild(paymentDayGroup.findViewById(paymentDayGroup.getCheckedRadioButtonId()));
        if (selectedPaymentDay < 0) {
            DialogFactory.createErrorDialog(activity, getString(R.string.er_choose_payment_day), null).show();
            return false;
        }
        // Length is checked first, so Double.valueOf never sees an empty string. The amount must be
        // a whole number, as onClick reads it with Long.valueOf.
        if (amountField.getText().length() < 1 || Double.valueOf(amountField.getText().toString()) < 1
                || !PaymentFragment.isWholeAmount(amountField.getText().toString())) {
            DialogFactory.createErrorDialog(activity, getString(R.string.er_enter_amount), null).show();
            return false;
        }
        // Compared against the chosen day's amount: if 1500.75 is allowed, 1500 passes and 1501 is
        // rejected.
        if (Double.valueOf(amountField.getText().toString()) > customerSet.getPaymentDays()
                .get(selectedPaymentDay).getAmount()) {
            DialogFactory.createErrorDialog(activity, getString(R.string.er_asked_amount_is_more_than_allowed), null).show();
            return false;
        }
        // The phone number must only be non-empty; its format is not checked.
        if (phoneField.getText().length() < 1) {
            DialogFactory.createErrorDialog(activity, getString(R.string.er_enter_phone_number), null).show();
            return false;
        }
        return true;
    }
}
