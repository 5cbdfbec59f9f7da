/*
 * Shows a limit-order form for one stock and turns its inputs into a new buy or sell order, or
 * into an edit of an existing order. createView takes a Stock or an Order out of AppState by the
 * id in the arguments and picks MODE_NEW, MODE_EDIT or MODE_DETAIL. It then binds the widgets and
 * lets setupForMode fill them. On a click, resolveAction builds and validates newOrderRequest or
 * editOrderRequest. onViewAction checks permissions and hands the request held at that moment to a
 * StreamWorker on a new thread, and the reply comes back through onResponseSuccess under service
 * code 1. The validity choice lives in expireFormat, which decides whether the date row is shown
 * and which expire date goes into a request.
 */
package com.telvevan.trading.view.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.enums.OrderType;
import com.telvevan.trading.enums.TradeAction;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.service2.BankAccountService;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.util.ResourceHelper;
import com.telvevan.trading.util.ResourceType;
import com.telvevan.trading.util.date.DateCodec;
import com.telvevan.trading.util.date.DateRecord;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.model.message.AccountOrderRequest;
import com.telvevan.trading.model.message.OrderRequest;
import com.telvevan.trading.model.order.Holding;
import com.telvevan.trading.model.order.Order;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.orders.BuySellService;
import com.telvevan.trading.service.orders.EditOrderService;
import com.telvevan.trading.view.activity.setting.BankAccountActivity;
import com.telvevan.trading.view.fragment.base.FragmentHost;
import com.telvevan.trading.view.fragment.base.TransactionDialogFragment;
import com.telvevan.trading.view.fragment.dialog.CalculatorDialog;
import com.telvevan.trading.view.fragment.dialog.PopupDialog;
import com.telvevan.trading.view.fragment.setting.BankAccountListFragment;
import com.telvevan.trading.view.fragment.setting.OnBankAccountSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bouncycastle.crypto.CryptoException;

/**
 * The fragment is its own editor-action listener, moving focus between the fields. It is also the
 * account listener handed to BankAccountListFragment on large devices.
 */
public class BuySellFragment extends TransactionDialogFragment
        implements TextView.OnEditorActionListener, OnBankAccountSelectedListener {

        /**
         * Values for mode. 1 shows buy and sell for a fresh order on stock, 2 shows only the edit
         * button for order, and 3 shows the values of order with only the button for its side.
         */
        public static int MODE_NEW = 1;
        public static int MODE_EDIT = 2;
        public static int MODE_DETAIL = 3;

        /**
         * Set by createView or showOrder and read by setupForMode. A value that matches none of
         * the three constants makes setupForMode change nothing.
         */
        int mode;

        /**
         * The account chosen for the order. Null gives bankId -1 in a new request, and in an edit
         * the order's own bank id is used instead.
         */
        private BankAccount bankAccount;
        private Stock stock;
        /**
         * The order being edited or shown. It is null in MODE_NEW, while the edit and detail paths
         * and the edit click all dereference it.
         */
        private Order order;
        private View rootView;
        private LinearLayout expireLayout;
        EditText volumeEdit, priceEdit;
        private EditText showVolumeEdit;
        private EditText yearEdit, monthEdit, dayEdit;
        private TextView accountText, dateFormatText;
        private ImageView calculatorButton;
        private View bankAccountContainer;
        private Button buyButton, sellButton, editButton;

        /**
         * Holds one of the integer resources expire_format_day, expire_format_to_cancel,
         * expire_format_fill_and_kill or expire_format_to_date. It is not a popup position.
         */
        private int expireFormat;
        /**
         * Side code of the last trade click, written by both resolveAction and onViewAction.
         */
        private int action;
        /**
         * Kept only so that onStop can cancel a send that is still running.
         */
        private StreamWorker buyTask, editTask;
        private Language language;

        /**
         * Each build replaces the previous object, and sendBuy and sendEdit send whatever object
         * is held when they run.
         */
        private OrderRequest newOrderRequest;
        private AccountOrderRequest editOrderRequest;

        /**
         * Assigned from the attaching activity in onAttach, so that activity must implement
         * RefreshListener or the cast throws ClassCastException.
         */
        RefreshListener listener;

        /**
         * Builds and validates the request for the buy, sell and edit buttons and returns the
         * validation buffer. Any other view returns null. A buy or sell always becomes a limit
         * order with the side code of the pressed button.
         */
        @Override
        protected LogBuffer resolveAction(View view) {
                LogBuffer buffer = null;
                if (view.getId() == R.id.buyAction || view.getId() == R.id.sellAction) {
                        if (view.getId() == R.id.buyAction) {
                                action = TradeAction.BUY_CODE;
                        } else {
                                action = TradeAction.SELL_CODE;
                        }
                        // The same side code is stored in action and passed into the request.
                        buildNewRequest(OrderType.toCode(OrderType.LIMITORDER), action);
                        buffer = newOrderRequest.validate(activity);
                }
                if (view.getId() == R.id.editAction) {
                        buildEditRequest();
                        buffer = editOrderRequest.validate(activity);
                }
                return buffer;
        }

        /**
         * errorCode and detail are not read, so every connection failure shows the same network
         * message after closing the wait dialog.
         */
        @Override
        protected void onConnectionFailed(int errorCode, int detail) {
                hideProgress();
                DialogFactory.createErrorDialog(activity, getString(R.string.in_err_network_problem), null).show();
        }

        /**
         * Switches the fragment to editing order. Pass setup as false when the widgets are not
         * bound yet, since setupForMode writes to all of them.
         */
        public void showOrder(Order order, boolean setup) {
                this.order = order;
                this.mode = MODE_EDIT;
                if (setup) {
                        setupForMode();
                }
        }

        /**
         * Only service code 1 is handled, and sendBuy and sendEdit both use it, so new orders and
         * edits get the same success dialog. The reply is read as a Holding and its order status
         * picks the message.
         */
        @Override
        protected void onResponseSuccess(ServiceRequest request, int service) {
                hideProgress();
                if (service == 1) {
                        hideProgress();
                        try {
                                Holding response = (Holding) request.readResponse();
                                // Status text is looked up as a string resource named after the status code
                                int identity = ResourceHelper.getResourceId(activity, "ORDER_STATUS_" + response.getOrderStatus(),
                                        ResourceType.toTypeName(ResourceType.String));
                                // A result of 0 or less means no string exists for the status,
                                // which is reported as a parse error. For example, a status of 7
                                // looks up ORDER_STATUS_7.
                                if (identity > 0) {
                                        DialogFactory.createSuccessDialog(activity, activity.getResources().getString(R.string.message_sent) + "\n"
                                                        + activity.getResources().getString(R.string.lbl_order_status) + " : "
                                                        + activity.getResources().getString(identity),
                                                new BuySellDismissCallback(this)).show();
                                } else {
                                        DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                                }
                        } catch (ResponseParseException ex) {
                                DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                        }
                }
        }

    @Override
    protected void onResponseFailure(ServiceRequest request, int service) {
    }

    /**
     * Closes the wait dialog before the base class shows the error.
     */
    @Override
        protected void showResponseError(ServiceRequest request, int service) {
                hideProgress();
                super.showResponseError(request, service);
        }

        /**
         * Sends newOrderRequest as the last resolveAction built it. The worker is stored in
         * buyTask before its thread starts, so onStop can reach it. A ServiceException while
         * building the service or the worker shows a request-parse error.
         */
        private void sendBuy() {
                showProgress();
                try {
                        new Thread(buyTask = new StreamWorker(activity,
                                new BuySellService(getResources(), newOrderRequest), messageHandler, 1)).start();
                } catch (com.telvevan.trading.exception2.ServiceException ex) {
                        DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
                }
        }

        /**
         * Follows the same path as sendBuy for editOrderRequest, with the same service code 1.
         */
        private void sendEdit() {
                showProgress();
                try {
                        new Thread(editTask = new StreamWorker(activity,
                                new EditOrderService(getResources(), editOrderRequest), messageHandler, 1)).start();
                } catch (com.telvevan.trading.exception2.ServiceException ex) {
                        DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
                }
        }

        /**
         * Handles the reply of BankAccountActivity, started with request code 0. The extra under
         * key_repository_1 holds encrypted bytes that are decrypted with AppState's default key
         * into the id of the chosen BankAccount, which is then taken out of AppState.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && requestCode == 0) {
                        CipherWrapper wrapper = CipherWrapper.getInstance(AppState.getDefaultKey());
                        String id = null;
                        try {
                                // If decryption throws, id stays null and that null is passed on
                                // to takeObject.
                                id = wrapper.decryptToString(data.getByteArrayExtra(getString(R.string.key_repository_1)));
                        } catch (CryptoException ignore) {
                        }
                        setBankAccount((BankAccount) AppState.takeObject(id));
                }
        }

        /**
         * Fills newOrderRequest from the form. Empty or non-numeric volume and price become 0
         * instead of throwing. The disclosed volume becomes 0 only when its field is empty, and
         * other text goes straight to Integer.parseInt. The start date is AppState's current date,
         * and the expire date comes from getExpireDate, which is null for an incomplete or
         * out-of-range to-date entry.
         */
        protected void buildNewRequest(int type, int sideCode) {
                JalaliDate current = AppState.getCurrentDate();
                JalaliDate expireDate = getExpireDate();
                int showVolume = showVolumeEdit.getText().toString().length() == 0 ? 0
                        : Integer.parseInt(showVolumeEdit.getText().toString());
                // -1 stands for no account selected.
                int bankId = bankAccount != null ? bankAccount.getBankId() : -1;
                newOrderRequest = new OrderRequest(AppState.getBroker().getCode());
                newOrderRequest.setStockId(String.valueOf(AppState.getBroker().getCode()));
                newOrderRequest.setStockId(stock.getStockId());
                newOrderRequest.setBankId(bankId);
                newOrderRequest.setTypeCode(type);
                newOrderRequest.setSideCode(sideCode);
                try {
                        // For example, "250" sets 250, while "" or "2x" sets 0.
                        newOrderRequest.setVolume(Integer.parseInt(volumeEdit.getText().toString()));
                } catch (NumberFormatException ex) {
                        newOrderRequest.setVolume(0);
                }
                try {
                        newOrderRequest.setPrice(Integer.parseInt(priceEdit.getText().toString()));
                } catch (NumberFormatException ex) {
                        newOrderRequest.setPrice(0);
                }
                newOrderRequest.setOrderType(0);
                newOrderRequest.setDisclosedVolume(showVolume);
                newOrderRequest.setStartDate(current);
                newOrderRequest.setExpireDate(expireDate);
                newOrderRequest.setExpireFormat(expireFormat);

                // The length and the symbol come from the same customer type string, so the two
                // always agree.
                newOrderRequest.setSymbolLength(AppState.getCustomer().getCustomerType().length());
                newOrderRequest.setSymbol(AppState.getCustomer().getCustomerType());

        }

        /**
         * Builds the edit request from the loaded order and the current inputs. It needs order to
         * be non-null, since it is dereferenced here. With no bank account found, the order keeps
         * its own bank id, which getStatus holds.
         */
        protected void buildEditRequest() {
                editOrderRequest = new AccountOrderRequest(AppState.getBroker().getCode(), order);
                editOrderRequest.setStockId(String.valueOf(AppState.getBroker().getCode()));
                editOrderRequest.setStockId(order.getStockId());
                editOrderRequest.setBankId(bankAccount != null ? bankAccount.getBankId() : order.getBankId());
                editOrderRequest.setTypeCode(OrderType.toCode(OrderType.LIMITORDER));
                // The side comes from the stored order and not from the buttons, so an edit keeps
                // the order's buy or sell side.
                editOrderRequest.setSideCode(TradeAction.toCode(order.getAction()));
                try {
                        editOrderRequest.setVolume(Integer.parseInt(volumeEdit.getText().toString()));
                } catch (NumberFormatException ex) {
                        editOrderRequest.setVolume(0);
                }
                try {
                        editOrderRequest.setPrice(Integer.parseInt(priceEdit.getText().toString()));
                } catch (NumberFormatException ex) {
                        editOrderRequest.setPrice(0);
                }
                editOrderRequest.setOrderType(0);
                // An empty field gives 0, and any other text is parsed as it stands.
                if(showVolumeEdit.getText().toString().equals("")) {
                        editOrderRequest.setDisclosedVolume(0);
                }
                else
                    editOrderRequest.setDisclosedVolume(Integer.parseInt(showVolumeEdit.getText().toString()));
                // The start date stays the order's original time.
                editOrderRequest.setStartDate(order.getTime());
                // Only the to-date format takes the date from the three fields. Every other format
                // resends the order's stored expire date unchanged.
                if (expireFormat == getResources().getInteger(R.integer.expire_format_to_date)) {
                        editOrderRequest.setExpireDate(getExpireDate());
                }
                else {
                        editOrderRequest.setExpireDate(order.getExpireDate());
                }
                editOrderRequest.setExpireFormat(expireFormat);
                editOrderRequest.setSymbolLength(AppState.getCustomer().getCustomerType().length());
                editOrderRequest.setSymbol(AppState.getCustomer().getCustomerType());
        }

        @Override
        public void onBankAccountSelected(BankAccount account) {
                setBankAccount(account);
        }

        /**
         * Dispatches clicks from the bound views. Buy and sell check the customer's permissions
         * before sending. A denied buy goes to host.showNotice, while a denied sell shows an error
         * dialog. The account picker is a dialog fragment on large devices and an activity started
         * with request code 0 on other devices.
         */
        @Override
        protected void onViewAction(final View view) {
                if (view.getId() == R.id.buyAction) {
                        if (AppState.getCustomer().getPermissions().canBuy()) {
                                // action is set again here, but the request being sent already
                                // carries the side code chosen in resolveAction.
                                action = TradeAction.toCode(TradeAction.BUY_ACTION);
                                sendBuy();
                        } else {
                                host.showNotice(getString(R.string.permission_notallow_buy));
                        }
                }
                else if (view.getId() == R.id.sellAction) {
                        if (AppState.getCustomer().getPermissions().canSell()) {
                                action = TradeAction.toCode(TradeAction.SELL_ACTION);
                                sendBuy();
                        } else {
                                DialogFactory.createErrorDialog(activity, getString(R.string.permission_notallow_sell), null).show();
                        }
                }
                else if (view.getId() == R.id.bankAccountContainer) {
                        // The activity path returns through onActivityResult, and the fragment
                        // path passes this fragment as the listener.
                        if (AppConfig.isLargeDevice()) {
                                (new BankAccountListFragment(this)).show(getFragmentManager(), null);
                        }
                        else {
                                Intent bankIntent = new Intent();
                                if (activity != null) {
                                        bankIntent.setClass(activity, BankAccountActivity.class);
                                        startActivityForResult(bankIntent, 0);
                                }
                        }
                }
                else if (view.getId() == R.id.editAction) {
                        // This needs order to be non-null, so it only works after createView or
                        // showOrder has loaded an order.
                        action = TradeAction.toCode(order.getAction());
                        sendEdit();
                }
                else if (view.getId() == R.id.dateFormatContainer ) {
                  showValidityPopup();
              }

                else if (view.getId() == R.id.buy_sell_calculator) {
                        showCalculator();
                }
                else if (view.getId() == R.id.close) {
                        // Tells the host to close with code 101 and no data. The close view is
                        // only wired on large devices.
                        host.onActivityResult(101, null);
                }
        }

        /**
         * Reads the stock or order handed over through AppState, inflates buy_sell and binds every
         * widget. It sets day validity as the default and runs setupForMode before wiring the
         * click listeners.
         */
        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                Bundle extra;
                String id;
                // This local mode shadows the field. It holds the value requested through the
                // activity intent under key_repository_3, defaulting to 0, and only this.mode
                // drives the form.
                int mode;
                if (getArguments() != null) {
                        extra = getArguments();
                        if (activity.getIntent() != null) {
                                // The object id comes from the fragment arguments, but the
                                // requested mode comes from the hosting activity's intent.
                                id = extra.getString(getString(R.string.key_repository_1));
                                mode = activity.getIntent().getIntExtra(getString(R.string.key_repository_3), 0);
                                Object obj = AppState.takeObject(id);
                                if (obj != null) {
                                        // A Stock always means MODE_NEW. An Order gives MODE_EDIT
                                        // or MODE_DETAIL, and any other requested value leaves
                                        // this.mode as it was.
                                        if (obj instanceof Stock) {
                                                stock = (Stock) obj;
                                                this.mode = MODE_NEW;
                                        } else if (obj instanceof Order) {
                                                order = (Order) obj;
                                                stock = order.getStock();
                                                if (MODE_EDIT == mode) {
                                                        this.mode = MODE_EDIT;
                                                } else if (MODE_DETAIL == mode) {
                                                        this.mode = MODE_DETAIL;
                                                }
                                        }
                                }
                        }
                }
                rootView = inflater.inflate(R.layout.buy_sell, container, false);
                language = AppConfig.newLocaleManager().getLanguage();
                expireLayout = (LinearLayout) rootView.findViewById(R.id.ll4);
                volumeEdit = (EditText) rootView.findViewById(R.id.volumeValue);
                priceEdit = (EditText) rootView.findViewById(R.id.priceValue);
                showVolumeEdit = (EditText) rootView.findViewById(R.id.showVolume);
                yearEdit = (EditText) rootView.findViewById(R.id.yearExpirationDateValue);
                monthEdit = (EditText) rootView.findViewById(R.id.monthExpirationDateValue);
                dayEdit = (EditText) rootView.findViewById(R.id.dayExpirationDateValue);
                accountText = (TextView) rootView.findViewById(R.id.accountValue);
                dateFormatText = (TextView) rootView.findViewById(R.id.dateFormat);
                calculatorButton = (ImageView) rootView.findViewById(R.id.buy_sell_calculator);
                bankAccountContainer = rootView.findViewById(R.id.bankAccountContainer);
                // Volume, price, year and month move focus on the keyboard action, through
                // onEditorAction. Day and disclosed volume have no such listener.
                volumeEdit.setOnEditorActionListener(this);
                priceEdit.setOnEditorActionListener(this);
                yearEdit.setOnEditorActionListener(this);
                monthEdit.setOnEditorActionListener(this);
                buyButton = (Button) rootView.findViewById(R.id.buyAction);
                sellButton = (Button) rootView.findViewById(R.id.sellAction);
                editButton = (Button) rootView.findViewById(R.id.editAction);

                // This day default holds unless setupForMode or the validity popup replaces it.
                expireFormat = activity.getResources().getInteger(R.integer.expire_format_day);
                dateFormatText.setText(getString(R.string.cm_day));

                if (language == Language.LANGUAGE_FA) {
                        ((TextView) rootView.findViewById(R.id.brokerName)).setText(getString(R.string.lb_broker) + " "
                                + AppState.getBroker().getNameFa());
                }
                else {
                        ((TextView) rootView.findViewById(R.id.brokerName)).setText(getString(R.string.lb_broker) + " "
                                + AppState.getBroker().getNameEn());
                }
                // Runs only after every widget is bound, since each branch of setupForMode writes
                // to them.
                setupForMode();
                buyButton.setOnClickListener(this);
                sellButton.setOnClickListener(this);
                editButton.setOnClickListener(this);
                calculatorButton.setOnClickListener(this);
                bankAccountContainer.setOnClickListener(this);
                rootView.findViewById(R.id.dateFormatContainer).setOnClickListener(this);
                if (AppConfig.isLargeDevice()) {
                        rootView.findViewById(R.id.close).setOnClickListener(this);
                }
                ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
                // Posting runs the task on the UI thread after the current layout work, when the
                // ScrollView has its size.
                scrollView.post(new ScrollToTopTask(this, scrollView));
                scrollView.setOnTouchListener(new FocusOnTouchListener(this));
                return rootView;
        }

        /**
         * Resets or fills the form according to mode, and does nothing for any other value.
         * MODE_NEW clears the inputs and looks up the account with the CN_BROKER_BANK_ID id. The
         * edit and detail modes need order to be non-null and copy its remaining volume, price,
         * disclosed volume, account and validity.
         */
        final void setupForMode() {
                if (mode == MODE_NEW) {
                        buyButton.setVisibility(View.VISIBLE);
                        sellButton.setVisibility(View.VISIBLE);
                        editButton.setVisibility(View.INVISIBLE);
                        volumeEdit.setText("");
                        priceEdit.setText("");
                        showVolumeEdit.setText("");
                        accountText.setText("");
                        bankAccountContainer.setEnabled(true);
                        // If findAccount throws, bankAccount keeps whatever it held before this
                        // call.
                        BankAccountService service = AppConfig.getStockManager().getBankAccountService();
                        try {
                                bankAccount = service.findAccount(getResources().getInteger(R.integer.CN_BROKER_BANK_ID),
                                        AppState.getBroker().getCode());
                        } catch (ServiceException ex) {
                        }
                        if (bankAccount != null) {
                                // Shows getName here, while setBankAccount shows the Persian or
                                // English name according to the language.
                                accountText.setText(bankAccount.getName());
                        }
                        expireFormat = activity.getResources().getInteger(R.integer.expire_format_day);
                        dateFormatText.setText(getString(R.string.cm_day));
                        // A new order always starts with day validity and the date row collapsed.
                        hideExpireDate();
                }
                else if (mode == MODE_EDIT) {
                        buyButton.setVisibility(View.INVISIBLE);
                        sellButton.setVisibility(View.INVISIBLE);
                        editButton.setVisibility(View.VISIBLE);
                        // The account cannot be changed while an order is being edited.
                        bankAccountContainer.setEnabled(false);

                        // The volume field shows getVolume minus getExecutedVolume. For
                        // example, 1000 and 400 show 600.
                        volumeEdit.setText(String.valueOf(order.getVolume() - order.getExecutedVolume()));
                        priceEdit.setText(String.valueOf(order.getPrice()));
                        showVolumeEdit.setText(String.valueOf(order.getDisclosedVolume()));
                        BankAccountService service = AppConfig.getStockManager().getBankAccountService();
                        try {
                                bankAccount = service.findAccount(order.getBankId(), AppState.getBroker().getCode());
                                if (bankAccount != null) {
                                        accountText.setText(bankAccount.getName());
                                }
                        } catch (ServiceException ex) {
                        }
                        // The format is picked by comparing getExpireFormat with the expire_format
                        // integer resources. If none matches, expireFormat and the date row keep
                        // their earlier state.
                        if (order.getExpireFormat() == activity.getResources().getInteger(R.integer.expire_format_day)) {
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_day);
                                dateFormatText.setText(R.string.cm_day);
                                hideExpireDate();
                        } else if (order.getExpireFormat() == activity.getResources().getInteger(R.integer.expire_format_to_cancel)) {
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_to_cancel);
                                dateFormatText.setText(R.string.cm_to_cancel);
                                hideExpireDate();
                        } else if (order.getExpireFormat() == activity.getResources().getInteger(R.integer.expire_format_fill_and_kill)) {
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_fill_and_kill);
                                dateFormatText.setText(R.string.cm_fill_and_kill);
                                hideExpireDate();
                        } else if (order.getExpireFormat() == activity.getResources().getInteger(R.integer.expire_format_to_date)) {
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_to_date);
                                dateFormatText.setText(R.string.cm_to_date);
                                // To-date orders copy their stored date from getExpireDate into the
                                // three date fields.
                                yearEdit.setText("" + order.getExpireDate().getYear());
                                monthEdit.setText("" + order.getExpireDate().getMonth());
                                dayEdit.setText("" + order.getExpireDate().getDay());
                                showExpireDate();
                        }

                        // The label and background of the edit button follow the order's side, and
                        // any other action keeps the current look.
                        if (order.getAction() == TradeAction.SELL_ACTION) {
                                editButton.setText(getString(R.string.lbl_sell_edit));
                                editButton.setBackgroundResource(R.drawable.im_negative_action);
                        } else if (order.getAction() == TradeAction.BUY_ACTION) {
                                editButton.setText(getString(R.string.lbl_buy_edit));
                                editButton.setBackgroundResource(R.drawable.im_positive_action_bg);
                        }
                }

                else if (mode == MODE_DETAIL) {
                        buyButton.setVisibility(View.VISIBLE);
                        sellButton.setVisibility(View.VISIBLE);
                        editButton.setVisibility(View.INVISIBLE);
                        // The account is fixed, but the other fields stay editable, and a visible
                        // buy or sell button still goes through resolveAction.
                        bankAccountContainer.setEnabled(false);

                        volumeEdit.setText(String.valueOf(order.getVolume() - order.getExecutedVolume()));
                        priceEdit.setText(String.valueOf(order.getPrice()));
                        showVolumeEdit.setText(String.valueOf(order.getDisclosedVolume()));
                        BankAccountService service = AppConfig.getStockManager().getBankAccountService();
                        try {
                                bankAccount = service.findAccount(order.getBankId(), AppState.getBroker().getCode());
                                if (bankAccount != null) {
                                        accountText.setText(bankAccount.getName());
                                }
                        } catch (ServiceException ex) {
                        }
                        if (order.getExpireFormat() == activity.getResources().getInteger(R.integer.expire_format_day)) {
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_day);
                                dateFormatText.setText(R.string.cm_day);
                                hideExpireDate();
                        } else if (order.getExpireFormat() == activity.getResources().getInteger(R.integer.expire_format_to_cancel)) {
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_to_cancel);
                                dateFormatText.setText(R.string.cm_to_cancel);
                                hideExpireDate();
                        } else if (order.getExpireFormat() == activity.getResources().getInteger(R.integer.expire_format_fill_and_kill)) {
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_fill_and_kill);
                                dateFormatText.setText(R.string.cm_fill_and_kill);
                                hideExpireDate();
                        } else if (order.getExpireFormat() == activity.getResources().getInteger(R.integer.expire_format_to_date)) {
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_to_date);
                                dateFormatText.setText(R.string.cm_to_date);
                                yearEdit.setText("" + order.getExpireDate().getYear());
                                monthEdit.setText("" + order.getExpireDate().getMonth());
                                dayEdit.setText("" + order.getExpireDate().getDay());
                                showExpireDate();
                        }

                        // Only the button for the order's side stays visible, and GONE also
                        // removes the other from the layout. Pressing it builds a new order for
                        // stock from the values copied in.
                        if (order.getAction() == TradeAction.SELL_ACTION) {
                                buyButton.setVisibility(View.GONE);
                                sellButton.setVisibility(View.VISIBLE);

                        } else if (order.getAction() == TradeAction.BUY_ACTION) {
                                buyButton.setVisibility(View.VISIBLE);
                                sellButton.setVisibility(View.GONE);
                        }
                }

        }

        /**
         * Stores the account and shows its Persian or English name by language. A null account
         * clears bankAccount but leaves accountText as it was.
         */
        public void setBankAccount(BankAccount bankAccount) {
                this.bankAccount = bankAccount;
                if (bankAccount != null) {
                        if (language == Language.LANGUAGE_FA) {
                                accountText.setText(bankAccount.getPersianName());
                        } else {
                                accountText.setText(bankAccount.getEnglishName());
                        }
                }
        }

        /**
         * Both wait-dialog helpers cast activity to FragmentHost, so the hosting activity must
         * implement it.
         */
        private void showProgress() {
                ((FragmentHost) activity).showWaitDialog();
        }

        private void hideProgress() {
                ((FragmentHost) activity).hideWaitDialog();
        }

        /**
         * Passes the current price text and the stock id to the calculator, which needs stock to
         * be non-null.
         */
        private void showCalculator() {
                (new CalculatorDialog(getString(R.string.lbl_calculator), priceEdit.getText().toString(), stock.getStockId(),
                        new BuySellTextCallback(this))).show(getFragmentManager(), "CalculatorDialog");
        }

        /**
         * The order of the four items fixes the positions that applyExpireFormat maps: 0 is day, 1
         * is fill and kill, 2 is to date and 3 is to cancel.
         */
        private void showValidityPopup() {
                List<String> items = new ArrayList<String>(4);
                items.add(getString(R.string.cm_day));
                items.add(getString(R.string.cm_fill_and_kill));
                items.add(getString(R.string.cm_to_date));
                items.add(getString(R.string.cm_to_cancel));
                (new PopupDialog(getString(R.string.lbl_validity), items, null,
                        new BuySellOptionCallback(this))).show(getFragmentManager(), "PopupDialog");
        }

        /**
         * The public way to write a price into priceEdit, leaving the other fields as they are.
         */
        public void setPrice(String price) {
                priceEdit.setText(price);
        }

        // Position follows the item order of the validity popup
        void applyExpireFormat(int format) {
                // Any position outside 0 to 3 leaves expireFormat, the label and the date row
                // unchanged.
                switch (format) {
                        case 0:
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_day);
                                dateFormatText.setText(R.string.cm_day);
                                hideExpireDate();
                                break;
                        case 1:
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_fill_and_kill);
                                dateFormatText.setText(R.string.cm_fill_and_kill);
                                hideExpireDate();
                                break;
                        case 2:
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_to_date);
                                dateFormatText.setText(R.string.cm_to_date);
                                // Only the to-date format opens the date row. showExpireDate fills
                                // in tomorrow's date if the year field is empty.
                                showExpireDate();
                                break;
                        case 3:
                                expireFormat = activity.getResources().getInteger(R.integer.expire_format_to_cancel);
                                dateFormatText.setText(R.string.cm_to_cancel);
                                hideExpireDate();
                                break;
                }
        }

        /**
         * Collapses the row by setting its height to 0, so its fields keep their text for a later
         * showExpireDate. The cast needs expireLayout to sit inside a RelativeLayout.
         */
        private void hideExpireDate() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expireLayout.getLayoutParams();
                layoutParams.height = 0;
                expireLayout.setLayoutParams(layoutParams);
        }


        private void showExpireDate() {
                // The fields are filled only when the year is empty, so a date already typed or
                // copied from an order stays as it is.
                if (yearEdit.getText().toString().length() == 0) {
                        // Default the expiration date to tomorrow
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        if (language == Language.LANGUAGE_FA) {
                                // For Persian, tomorrow's date is converted through
                                // DateCodec.toRecord, and English uses the Calendar fields
                                // directly. Any other language leaves the fields empty.
                                DateRecord dateRecord = DateCodec.toRecord(calendar.getTime());
                                yearEdit.setText("" + dateRecord.getYear());
                                monthEdit.setText("" + dateRecord.getMonth());
                                dayEdit.setText("" + dateRecord.getDay());
                        } else if (language == Language.LANGUAGE_EN) {
                                yearEdit.setText("" + calendar.get(Calendar.YEAR));
                                // Calendar.MONTH counts from 0, so a value of 0 is shown as month
                                // 1.
                                monthEdit.setText("" + (calendar.get(Calendar.MONTH) + 1));
                                dayEdit.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
                        }
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expireLayout.getLayoutParams();
                // WRAP_CONTENT gives back the height that hideExpireDate set to 0.
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                expireLayout.setLayoutParams(layoutParams);
        }

    // Returns null when the entered expiration date is incomplete or invalid
    private JalaliDate getExpireDate() {
        JalaliDate date = null;
        // Every format except to-date uses AppState's current date, so only the to-date format can
        // yield null.
        if (expireFormat != getResources().getInteger(R.integer.expire_format_to_date)) {
        date = AppState.getCurrentDate();
        } else {
            String year = yearEdit.getText().toString().trim();
            String month = monthEdit.getText().toString().trim();
            String day = dayEdit.getText().toString().trim();
            if (year.length() != 0 && month.length() != 0 && day.length() != 0) {
                try {
                        int y = Integer.parseInt(year), m = Integer.parseInt(month), d = Integer.parseInt(day);
                        // These checks are coarse. The year may not be earlier than AppState's
                        // current year, the month must be 1 to 12 and the day 1 to 31, so day 31
                        // of month 12 passes here whatever that month's length. A year one below
                        // the current one gives null.
                        if (y >= AppState.getCurrentDate().getYear() && m > 0 && m < 13 && d > 0 && d < 32) {
                         date = JalaliDate.of(y, m, d, 0, 0, 0);
                        }
                 } catch (NumberFormatException ignore) {
                }
            }
        }
        return date;
        }

        /**
         * Moves focus forward on the keyboard action, from volume to price to disclosed volume and
         * from year to month to day. Returning false leaves the action unconsumed, so its default
         * handling still runs.
         */
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                switch (view.getId()) {
                        case R.id.volumeValue:
                                priceEdit.requestFocus();
                                break;
                        case R.id.priceValue:
                                showVolumeEdit.requestFocus();
                                break;
                        case R.id.yearExpirationDateValue:
                                monthEdit.requestFocus();
                                break;
                        case R.id.monthExpirationDateValue:
                                dayEdit.requestFocus();
                                break;
                }
                return false;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onAttach(Activity activity) {
                super.onAttach(activity);
                listener = (RefreshListener) activity;
        }

        /**
         * Cancels any worker started by sendBuy or sendEdit before the base class stops. Each
         * field stays null until its first send, and the references are kept after cancel.
         */
        @Override
        public void onStop() {
                if (buyTask != null) {
                        buyTask.cancel();
                }
                if (editTask != null) {
                        editTask.cancel();
                }
                super.onStop();
        }

}
