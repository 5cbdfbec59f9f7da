/*
 * Drives PaymentActivity's two tabs after a login: tab 0 deposits through a gateway dialog, and
 * tab 1 asks for a withdrawal. The tab helper waits until the tab's fragment has a view and its
 * radio group holds choices, because both appear later. Refusals by the forms are read from the
 * latest dialog's message text. Money moves are checked against customer 41001 in MarketState: its
 * cash and the last entry of its ledger.
 */
package com.telvevan.trading.view.activity.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.TestApp;
import com.telvevan.trading.view.activity.base.BaseTabBarActivity;
import com.telvevan.trading.view.fragment.dialog.WebViewDialog;
import com.telvevan.trading.view.fragment.dialog.WebViewJavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.MarketState;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static View tab(PaymentActivity screen, int tab, int group) {
        // Tab selection is static on BaseTabBarActivity, so the fragment is looked up on the
        // screen afterwards and polled until ready.
        BaseTabBarActivity.selectTab(tab);
        TestApp.waitFor(() -> screen.getTabFragment(tab).getView() != null
                && ((RadioGroup) screen.getTabFragment(tab).getView().findViewById(group)).getChildCount() > 0);
        return screen.getTabFragment(tab).getView();
    }

    private static String dialogText() {
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // Returns empty text when the dialog lacks a message view, so waits keep polling.
        return message == null ? "" : message.getText().toString();
    }

    private static String click(View form, int button) {
        form.findViewById(button).performClick();
        // Returns the latest dialog's text. If the click opens no dialog, this is the text of an
        // earlier one.
        return dialogText();
    }

    /** Pays through the gateway dialog: the test's own call marks the deposit paid (the gateway stand-in never does). */
    private static String deposit(PaymentActivity screen, View form, String amount, boolean paid) {
        ((TextView) form.findViewById(R.id.payment_amount)).setText(amount);
        // Confirming opens the WebViewDialog and adds a deposit in MarketState. The newest entry
        // is taken as this one.
        form.findViewById(R.id.payment_confirmAction).performClick();
        TestApp.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("WebViewDialog") != null);
        MarketState.Deposit d = MarketState.get().deposits.get(MarketState.get().deposits.size() - 1);
        // Only a paid deposit has its token marked on the server, and this happens before the
        // dialog closes.
        if (paid) MarketState.get().markPaid(d.token);
        // Closes the gateway dialog through its WebViewJavaScriptInterface, as a script in the
        // page would.
        new WebViewJavaScriptInterface((WebViewDialog) screen.getSupportFragmentManager().findFragmentByTag("WebViewDialog")).dismissDialog("done");
        // endsWith matches both "UNPAID" and "PAID", so the wait ends for either result.
        TestApp.waitFor(() -> dialogText().endsWith("PAID"));
        return dialogText();
    }

    @Test
    public void aDepositThroughTheGatewayStaysUnpaidUntilTheGatewaySaysPaid() {
        TestApp.logIn();
        MarketState.User demo = MarketState.get().findCustomer(41001);
        long cash = demo.cash;
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        View form = tab(screen, 0, R.id.payment_banks);
        ((RadioGroup) form.findViewById(R.id.payment_banks)).getChildAt(0).performClick();
        assertEquals("UNPAID", deposit(screen, form, "250000", false));
        // The unpaid deposit leaves cash unchanged. The paid one adds exactly 300000 and becomes
        // the last ledger entry.
        assertEquals(cash, demo.cash);
        assertEquals("PAID", deposit(screen, form, "300000", true));
        assertEquals(cash + 300000, demo.cash);
        assertEquals(300000, demo.ledger.get(demo.ledger.size() - 1).amount);
    }

    @Test
    public void aWithdrawalTakesTheAmountOffTheCash() {
        TestApp.logIn();
        MarketState.User demo = MarketState.get().findCustomer(41001);
        long cash = demo.cash;
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        View form = tab(screen, 1, R.id.accounts);
        ((RadioGroup) form.findViewById(R.id.accounts)).getChildAt(0).performClick();
        ((RadioGroup) form.findViewById(R.id.paymentDays)).getChildAt(0).performClick();
        ((TextView) form.findViewById(R.id.askedAmount)).setText("1500000");
        ((TextView) form.findViewById(R.id.customerPhone)).setText("09120000000");
        // All four inputs are filled first, because each missing one is refused with its own
        // message, as the next test shows.
        form.findViewById(R.id.confirmAction).performClick();
        TestApp.waitFor(() -> screen.getString(R.string.payment_added_successfully).equals(dialogText()));
        assertEquals(cash - 1500000, demo.cash);
        // A withdrawal is recorded in the ledger as a negative amount.
        assertEquals(-1500000, demo.ledger.get(demo.ledger.size() - 1).amount);
    }

    @Test
    public void theFormsCheckTheChoicesAndTheAmounts() {
        TestApp.logIn();
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        View withdraw = tab(screen, 1, R.id.accounts);
        // With nothing chosen, the first message is already the payment-day one, and it stays the
        // same after an account is picked.
        assertEquals(screen.getString(R.string.er_choose_payment_day), click(withdraw, R.id.confirmAction));
        ((RadioGroup) withdraw.findViewById(R.id.accounts)).getChildAt(0).performClick();
        assertEquals(screen.getString(R.string.er_choose_payment_day), click(withdraw, R.id.confirmAction));
        ((RadioGroup) withdraw.findViewById(R.id.paymentDays)).getChildAt(0).performClick();
        assertEquals(screen.getString(R.string.er_enter_amount), click(withdraw, R.id.confirmAction));
        ((TextView) withdraw.findViewById(R.id.askedAmount)).setText(String.valueOf(MarketState.get().findCustomer(41001).cash + 1));
        // One more than the customer's cash is refused as above the allowed amount. The 1000 set
        // next passes the amount check and stops at the missing phone number.
        assertEquals(screen.getString(R.string.er_asked_amount_is_more_than_allowed), click(withdraw, R.id.confirmAction));
        ((TextView) withdraw.findViewById(R.id.askedAmount)).setText("1000");
        assertEquals(screen.getString(R.string.er_enter_phone_number), click(withdraw, R.id.confirmAction));

        View payment = tab(screen, 0, R.id.payment_banks);
        // On the deposit tab, an empty amount, 0 and 1.5 are each refused with the same
        // enter-amount message.
        assertEquals(screen.getString(R.string.er_enter_amount), click(payment, R.id.payment_confirmAction));
        ((RadioGroup) payment.findViewById(R.id.payment_banks)).getChildAt(0).performClick();
        ((TextView) payment.findViewById(R.id.payment_amount)).setText("0");
        assertEquals(screen.getString(R.string.er_enter_amount), click(payment, R.id.payment_confirmAction));
        ((TextView) payment.findViewById(R.id.payment_amount)).setText("1.5");
        assertEquals(screen.getString(R.string.er_enter_amount), click(payment, R.id.payment_confirmAction));
    }
}
