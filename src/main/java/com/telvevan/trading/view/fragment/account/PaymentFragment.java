/*
 * Runs an online payment through three server requests, each sent by a StreamWorker on its own
 * thread and told apart by request code in onResponseSuccess. createView requests the bank list
 * (code 17); the reply fills a radio group with one button per bank, tagged with the bank's code.
 * Confirm validates the bank and amount, then requests a payment token (code 18), whose reply
 * opens a WebViewDialog carrying a PaymentCallback. requestPaymentInfo (code 19) shows the
 * server's reply text in a dialog. The wait dialog is shown before each request and hidden on
 * success, failure, error response or connection failure.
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
import com.telvevan.trading.model.customer.AccountCode;
import com.telvevan.trading.model.message.IdTimeMessage;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.model.message.TradeMessage;
import com.telvevan.trading.model.account.PaymentTokenResult;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.payment.PaymentBanksRequest;
import com.telvevan.trading.service.payment.PaymentStatusRequest;
import com.telvevan.trading.service.payment.PaymentTokenRequest;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionFragment;
import com.telvevan.trading.view.fragment.dialog.WebViewDialog;

import java.util.List;

public class PaymentFragment extends TransactionFragment {

    /**
     * Only the most recently started worker is kept, so onDataChanged can cancel only that one.
     */
    private StreamWorker streamWorker;
    private View confirmView;
    PaymentBanksRequest banksRequest;
    PaymentStatusRequest statusRequest;
    PaymentTokenRequest tokenRequest;

    List<AccountCode> accountCodes;
    PaymentTokenResult tokenResult;

    private RadioGroup bankGroup;
    EditText amountField;

    /**
     * Child index of the checked bank button, set by isPaymentInputValid. It is -1 when no bank is
     * checked.
     */
    private int selectedBank;

    private Button confirmButton;

    /**
     * Builds a TradeMessage from broker code, customer code, bank code and amount. If the request
     * cannot be built, the wait dialog is hidden and a request-parse error is shown instead.
     */
    private void startPayment(int bankCode, long amount) {
        host.showWaitDialog();
        TradeMessage message = new TradeMessage(
                AppState.getBroker().getCode(),
                AppState.getCustomer().getCode(),
                bankCode,
                amount);
        try {
            tokenRequest = new PaymentTokenRequest(getResources(), message);
            // Request code 18 routes the reply to the token branch of onResponseSuccess.
            streamWorker = new StreamWorker(activity, tokenRequest, messageHandler, 18);
            new Thread(streamWorker).start();
        } catch (ServiceException e) {
            host.hideWaitDialog();
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
        }

    }

    /**
     * Sends a PaymentStatusRequest built from broker code, customer code and the given value,
     * under code 19. onResponseSuccess shows the reply as text.
     */
    void requestPaymentInfo(long amount) {
        host.showWaitDialog();
        IdTimeMessage message = new IdTimeMessage(
                AppState.getBroker().getCode(),
                AppState.getCustomer().getCode(),
                amount);
        try {
            statusRequest = new PaymentStatusRequest(getResources(), message);
            streamWorker = new StreamWorker(activity, statusRequest, messageHandler, 19);
            new Thread(streamWorker).start();
        } catch (ServiceException e) {
            host.hideWaitDialog();
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
        }

    }

    /**
     * Runs from createView. Its reply (code 17) is what fills bankGroup and enables the confirm
     * button.
     */
    private void requestBankList() {
        host.showWaitDialog();
        StatusMessage message = new StatusMessage(
                AppState.getBroker().getCode(),
                AppState.getCustomer().getCode());
        try {
            banksRequest = new PaymentBanksRequest(getResources(), message);
            streamWorker = new StreamWorker(activity, banksRequest, messageHandler, 17);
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
        confirmView = inflater.inflate(R.layout.payment_fragment, container, false);
        bankGroup = (RadioGroup) confirmView.findViewById(R.id.payment_banks);
        amountField = (EditText) confirmView.findViewById(R.id.payment_amount);
        confirmButton = (Button) confirmView.findViewById(R.id.payment_confirmAction);
        // The bank list is requested as soon as the view is built. The confirm button gets its
        // click listener only after that reply has been handled.
        requestBankList();
        return confirmView;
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
        // The dialog is hidden before the switch, so every branch, including parse failures and
        // unknown codes, leaves it closed.
        host.hideWaitDialog();
        switch (requestCode) {
            case 17:
                try {
                    accountCodes = (List<AccountCode>) request.readResponse();
                    CRadioButton cRadioButton;
                    int paymentsSize = accountCodes.size();
                    for (int i = 0; i < paymentsSize; i++) {
                        cRadioButton = (CRadioButton) activity.getLayoutInflater().inflate(
                                R.layout.view_radio_button, bankGroup, false);
                        cRadioButton.setText(accountCodes.get(i).getName());
                        // The bank code is stored as the button's tag. onClick casts it back to
                        // int, so the tag must be an Integer at run time.
                        cRadioButton.setTag(accountCodes.get(i).getCode());
                        bankGroup.addView(cRadioButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // The first bank is checked by default, so the bank check in validation
                        // passes unless the list is empty.
                        if (i == 0)
                            cRadioButton.setChecked(true);
                    }
                    // The form is shown and confirm is wired only once the bank buttons exist.
                    confirmView.setVisibility(View.VISIBLE);
                    confirmButton.setOnClickListener(this);
                } catch (ResponseParseException e) {
                    DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                }
                break;
            case 18:
                try {
                    tokenResult = (PaymentTokenResult) request.readResponse();
                    // The amount is read from the field again here. It is the value validated on
                    // confirm unless the field was edited while the token request was running.
                    WebViewDialog webViewDialog = new WebViewDialog(tokenResult.getGatewayUrl(),
                            tokenResult.getToken(),
                            tokenResult.getRequestId(),
                            AppState.getCustomer().getCode(),
                            Long.valueOf(amountField.getText().toString()),
                            new PaymentCallback(PaymentFragment.this));
                    webViewDialog.show(getFragmentManager(), "WebViewDialog");
                } catch (ResponseParseException e) {
                    DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                }
                break;
            case 19:
                try {
                    // A code 19 reply is plain text, shown in a broker message dialog with an
                    // empty title.
                    String message = (String) request.readResponse();
                    DialogFactory.createBrokerMessageDialog(activity, "", message, null).show();
                } catch (ResponseParseException e) {
                    DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                }
                break;
        }

    }

    @Override
    public void onDataChanged() {
        // Cancels only the latest worker; earlier ones have already been replaced in the field.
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
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.payment_confirmAction:
                if (isPaymentInputValid()) {
                    // Passes the checked button's tag as the bank code and the field's text parsed
                    // as a long. Validation has just ensured both exist and that the text parses.
                    startPayment(
                            (int) bankGroup.findViewById(bankGroup.getCheckedRadioButtonId()).getTag(),
                            Long.valueOf(amountField.getText().toString())
                    );
                }
                break;
        }
    }

    private boolean isPaymentInputValid() {
        // With nothing checked, the checked id is -1, no child matches it, and the index comes out
        // as -1.
        selectedBank = bankGroup.indexOfChild(bankGroup.findViewById(bankGroup.getCheckedRadioButtonId()));
        if (selectedBank < 0) {
            DialogFactory.createErrorDialog(activity, getString(R.string.er_choose_bank), null).show();
            return false;
        }
        // Rejects an empty field, a value below 1 or a value that is not a whole number. Length is
        // checked first, so Double.valueOf never sees an empty string.
        if (amountField.getText().length() < 1 || Double.valueOf(amountField.getText().toString()) < 1
                || !isWholeAmount(amountField.getText().toString())) {
            // Reached for input such as an empty field, "0" or "12.5": the last passes the Double
            // check but fails isWholeAmount.
            DialogFactory.createErrorDialog(activity, getString(R.string.er_enter_amount), null).show();
            return false;
        }

        return true;
    }

    /**
     * Returns true only when Long.valueOf accepts the whole text: "250" passes, while "250.0", "
     * 250" and "" fail. WithdrawFragment uses the same check.
     */
    static boolean isWholeAmount(String text) {
        try {
            Long.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
