/*
 * Saves rows through the services of a RepositoryHolder, built on the app's database adapter, and
 * reads them back by their lookup keys. Each test resets the app and opens a new holder. Misses
 * are checked as well as hits: an unknown stock id gives null, and an unknown broker or another
 * language gives an empty list. The fast-login test also reads the raw row straight from an
 * adapter. That shows the password both as stored and as the service returns it.
 */
package com.telvevan.trading.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravetia.syas.core.ASM.AppDBManager;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.core.RepositoryHolder;
import com.telvevan.trading.enums.MessageKind;
import com.telvevan.trading.model.broker.FastLogin;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.model.messages.Messages;
import com.telvevan.trading.model.stock.FavoriteStock;

import java.util.Arrays;
import java.util.List;

import com.telvevan.trading.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rows saved and read back through the service2 classes over the configured database. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    RepositoryHolder store;

    @Before
    public void openDatabase() throws Throwable {
        TestApp.fresh();
        // The holder wraps the adapter of a new AppDBManager over the freshly reset application.
        store = new RepositoryHolder(new AppDBManager(RuntimeEnvironment.getApplication()).getAdapter());
    }

    @Test
    public void favouriteStockIsFoundByItsStockId() throws Throwable {
        store.getFavoriteStockService().saveFavoriteStock(new FavoriteStock("IRO1FOLD0001"));
        assertEquals("IRO1FOLD0001", store.getFavoriteStockService().findFavoriteStocksByStockId("IRO1FOLD0001").get(0).getStockId());
        // A stock id with no saved row gives null, not an empty list.
        assertNull(store.getFavoriteStockService().findFavoriteStocksByStockId("IRO1IKCO0001"));
    }

    @Test
    public void messageIsListedByLanguageAndKeepsItsReadMark() throws Throwable {
        Messages m = new Messages();
        m.setTitle("Notice");
        m.setMessageId(7);
        m.setMessageLanguage(Language.LANGUAGE_EN);
        m.setStatus(MessageKind.SPECIAL_MESSAGE);
        store.getMessageDao().saveMessages(Arrays.asList(m));
        m.setRead(true);
        // The message is saved again under the same id after being marked read. The single English
        // row found next shows that this updated the row and did not add one.
        store.getMessageDao().saveMessage(m);
        List<Messages> en = store.getMessageDao().getMessagesByLanguage(Language.LANGUAGE_EN);
        assertEquals(1, en.size());
        assertEquals("Notice", en.get(0).getTitle());
        assertTrue(en.get(0).isRead());
        // The Persian list is empty because the only message was saved as English.
        assertTrue(store.getMessageDao().getMessagesByLanguage(Language.LANGUAGE_FA).isEmpty());
    }

    @Test
    public void fastLoginPasswordIsStoredEncryptedAndReadBackPlain() throws Throwable {
        com.b.a.o.a("key", "c2VjcmV0LWtleQ==");
        store.getFastLoginService().saveFastLogin(new FastLogin(101, "demo", "demo1234"));
        // The row is read through a separate adapter, bypassing the fast-login service, so the
        // password is seen as stored.
        FastLogin row = (FastLogin) new AppDBManager(RuntimeEnvironment.getApplication()).getAdapter().getAllEntries(FastLogin.class).get(0);
        assertNotEquals("demo1234", row.getPassword());
        // The service reads the same row and must hand back the plain password given at save time.
        assertEquals("demo1234", store.getFastLoginService().getFastLogin(101).getPassword());
    }

    @Test
    public void bankAccountIsFoundByBankAndBroker() throws Throwable {
        store.getBankAccountService().saveAccounts(Arrays.asList(new BankAccount(201, (short) 101, "ملت", "Mellat", "ملت")));
        // With English set, getName must return the English one of the three names passed to the
        // BankAccount constructor.
        AppState.setLanguage(Language.LANGUAGE_EN);
        assertEquals("Mellat", store.getBankAccountService().findAccount(201, (short) 101).getName());
        assertEquals(1, store.getBankAccountService().getAccountsByBroker((short) 101).size());
        // A broker code with no saved accounts gives an empty list, not null.
        assertTrue(store.getBankAccountService().getAccountsByBroker((short) 102).isEmpty());
    }
}
