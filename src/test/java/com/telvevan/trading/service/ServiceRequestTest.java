/*
 * Drives service requests end to end through StreamWorker against the local trading server started
 * in setUp. Each test checks both the Android Message posted to the caller's handler and the
 * response the request parsed. The send helper runs a request the way the screens do and demands
 * exactly one posted message tagged with the code 7 it passed in. arg1 reports the outcome and
 * arg2 an error code. Later requests are accepted only after a login in the same test. Without
 * one, the reply carries status 17.
 */
package com.telvevan.trading.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.model.broker.AccountProfile;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.model.customer.CustomerInfo2;
import com.telvevan.trading.model.message.AckMessage;
import com.telvevan.trading.model.message.LoginRequest;
import com.telvevan.trading.service.broker.BrokerListService;
import com.telvevan.trading.service.login.LoginService;
import com.telvevan.trading.service.payment.FinancialListRequest;
import com.telvevan.trading.streaming.StreamWorker;

import java.util.ArrayList;
import java.util.List;

import com.telvevan.trading.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** Requests carried by StreamWorker -> ConnectionTask -> ConnectionSession to the stand-in trading server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    @Before
    public void setUp() {
        TestApp.fresh();
        StandIns.start();
        // Each test starts with no customer and a default-constructed broker profile.
        AppState.setCustomer(null);
        AppState.setBroker(new AccountProfile());
    }

    /** Runs the request the way the screens do and returns the message posted to their handler. */
    private Message send(ServiceRequest service) {
        List<Message> posted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original once
                // handleMessage returns.
                posted.add(Message.obtain(msg));
            }
        };
        // run() is called directly, so the request finishes on the test thread before the looper
        // is idled. Idling then delivers the queued result to handleMessage.
        new StreamWorker(RuntimeEnvironment.getApplication(), service, handler, 7).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
        assertEquals(7, posted.get(0).what);
        return posted.get(0);
    }

    private LoginService login(String password) throws Throwable {
        return new LoginService(RuntimeEnvironment.getApplication().getResources(), new LoginRequest((short) 101, "demo", password));
    }

    @Test
    public void loginOpensASessionThatLaterRequestsCarry() throws Throwable {
        LoginService login = login("demo1234");
        Message answer = send(login);
        // arg1 only says a reply arrived. Whether the server accepted the login is the response's
        // own success flag, as the wrong-password test shows.
        assertEquals(R.id.SUCCESS_RESPONSE, answer.arg1);
        assertTrue(login.getResponse().isSuccess());
        // readResponse parses the customer and also stores that same object in AppState.
        CustomerInfo2 customer = login.readResponse();
        assertSame(customer, AppState.getCustomer());
        assertEquals(8, customer.getCustomerCode().length());
        assertEquals("Demo Customer", customer.getCustomerName());

        // These are the same AckMessage arguments as in
        // requestWithoutASessionAnswersSessionExpired, so the login above is the only difference
        // between the two cases.
        FinancialListRequest accounts = new FinancialListRequest(RuntimeEnvironment.getApplication().getResources(), new AckMessage((short) 101, 1));
        send(accounts);
        assertTrue(accounts.getResponse().isSuccess());
        List<BankAccount> list = accounts.readResponse();
        assertEquals(2, list.size());
        assertEquals(100, list.get(0).getBankId());
        assertEquals("Broker account", list.get(0).getEnglishName());
    }

    @Test
    public void wrongPasswordAnswersAnErrorStatusWithItsText() throws Throwable {
        LoginService login = login("nope");
        // A refused password still arrives as a successful exchange. The refusal and its text live
        // in the decoded response.
        assertEquals(R.id.SUCCESS_RESPONSE, send(login).arg1);
        assertFalse(login.getResponse().isSuccess());
        assertEquals("Invalid username or password.", login.getResponse().getDecodedText());
    }

    @Test
    public void requestWithoutASessionAnswersSessionExpired() throws Throwable {
        FinancialListRequest accounts = new FinancialListRequest(RuntimeEnvironment.getApplication().getResources(), new AckMessage((short) 101, 1));
        send(accounts);
        // With no login in this test, the server answers with status 17 instead of a list.
        assertEquals(17, accounts.getResponse().getStatus());
    }

    @Test
    public void brokerListIsParsedAndEachLogoFetched() throws Throwable {
        BrokerListService brokers = new BrokerListService(RuntimeEnvironment.getApplication().getResources());
        assertEquals(R.id.SUCCESS_RESPONSE, send(brokers).arg1);
        List<BrokerInfo> list = brokers.readResponse();
        assertEquals(2, list.size());
        assertEquals(101, list.get(0).getBrokerCode());
        assertEquals("Sample Brokerage", list.get(0).getEnglishName());
        // Logos are fetched in a separate connection from the address each BrokerInfo carries. The
        // second broker's logo must decode to a bitmap 48 pixels wide.
        Bitmap logo = StreamWorker.createConnection(list.get(1).getLogoAddress()).getBitmap();
        assertNotNull(logo);
        assertEquals(48, logo.getWidth());
    }

    @Test
    public void refusedConnectionReachesTheCallerAsErrorCodeOne() throws Throwable {
        BrokerListService brokers = new BrokerListService(RuntimeEnvironment.getApplication().getResources());
        // Moving this request's socket to port 18509 makes the connection fail. The failure must
        // reach the caller as a posted message with FAILED_CONNECTION in arg1 and 1 in arg2, not
        // as an exception.
        brokers.getSocket().setPort(18509);
        Message answer = send(brokers);
        assertEquals(R.id.FAILED_CONNECTION, answer.arg1);
        assertEquals(1, answer.arg2);
    }
}
