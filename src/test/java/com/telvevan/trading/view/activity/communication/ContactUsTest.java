/*
 * Drives the contact form in a Robolectric activity. Each send fills the three fields, clicks send
 * and returns the message of the newest dialog, so validation errors and the final success text
 * are compared as plain strings. A message that is sent lands in the shared MarketState list, and
 * the test reads it back by its index.
 */
package com.telvevan.trading.view.activity.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.MarketState;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    private static String send(View form, String email, String subject, String text) {
        ((TextView) form.findViewById(R.id.email)).setText(email);
        ((TextView) form.findViewById(R.id.subject)).setText(subject);
        ((TextView) form.findViewById(R.id.text)).setText(text);
        form.findViewById(R.id.sendAction).performClick();
        // Reads the dialog that the click just opened. A dialog with no message view gives "".
        return dialogText();
    }

    private static String dialogText() {
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void theFormChecksEachFieldThenSendsTheMessageWithTheAppInfo() {
        TestApp.logIn();
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        View form = screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.telvevan.trading.view.fragment.communication.ContactUsFragment)
                .findFirst().map(Fragment::getView).get();
        View layout = (View) form.findViewById(R.id.email).getParent(); // it covers the activity's own copy of the form
        assertEquals(PixelFormat.OPAQUE, layout.getBackground().getOpacity());
        // Each bad case leaves only one field wrong, so the four checks fix the order of
        // validation: email present, email well formed, subject, text.
        assertEquals(screen.getString(R.string.er_enter_email), send(form, "", "s", "t"));
        assertEquals(screen.getString(R.string.er_email_invalid), send(form, "not-an-email", "s", "t"));
        assertEquals(screen.getString(R.string.er_enter_subject), send(form, "a@b.co", "", "t"));
        assertEquals(screen.getString(R.string.er_enter_text), send(form, "a@b.co", "s", ""));

        // The new message is appended, so its index is the size before sending.
        int before = MarketState.get().contactMessages.size();
        // The spaces around the address are expected to be gone from the stored email.
        send(form, " demo@example.com ", "Statement", "Please send my statement.");
        TestApp.waitFor(() -> MarketState.get().contactMessages.size() > before);
        MarketState.ContactMessage got = MarketState.get().contactMessages.get(before);
        assertEquals("demo@example.com", got.email);
        assertEquals("Please send my statement.", got.text);
        // The app info is also the failure message, so a mismatch shows it. It must start with an
        // opening brace.
        assertTrue(got.appInfo, got.appInfo.startsWith("{"));
        // Sending finishes in the background, so the success dialog is waited for rather than read
        // at once.
        TestApp.waitFor(() -> screen.getString(R.string.message_sent_successfully).equals(dialogText()));
    }
}
