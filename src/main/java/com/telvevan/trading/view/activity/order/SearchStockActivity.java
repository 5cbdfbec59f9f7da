/*
 * Lets the user search stocks and acts on the one they choose. AdvancedSearchFragment reports a
 * choice through onStockSelected. On large devices, the detail, market-depth and diagram fragments
 * on the same screen are updated, and a send-order item swaps the search for a BuySellFragment.
 * Elsewhere, the stock is stashed in AppState and its key is RSA-encrypted, Base64-encoded and
 * sent to StockTabActivity. Price messages reach the buy/sell form on the main thread through
 * SearchStockMessageTask. Search runs from onResumeFragments until onStop, and the session
 * listener is attached from onResume to onPause.
 */
package com.telvevan.trading.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lightstreamer.client.ClientListener;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.activity.stock.StockTabActivity;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.order.BuySellFragment;
import com.telvevan.trading.view.fragment.order.InfoBannerFragment;
import com.telvevan.trading.view.fragment.order.RefreshListener;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;
import com.telvevan.trading.view.fragment.search.AdvancedSearchFragment;
import com.telvevan.trading.view.fragment.search.SearchResultListener;
import com.telvevan.trading.view.fragment.stock.MarketDepthFragment;
import com.telvevan.trading.view.fragment.stock.StockDetailFragment;
import com.telvevan.trading.view.fragment.stock.StockDiagramFragment;
import com.telvevan.trading.view.fragment.stock.StockMessageListener;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public  class SearchStockActivity extends BaseActivity implements RefreshListener, SearchResultListener, StockMessageListener {
    /**
     * Set in onStockSelected from the private key of the pair used by the latest successful
     * encryption; it is null until that happens.
     */
    private static byte[] encodedPrivateKey;
    /**
     * These statics are shared by every instance and overwritten on each encryptWithRsa call.
     */
    private static KeyPairGenerator keyPairGenerator;
    private static KeyPair keyPair;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    private static byte[] encryptedData;
    private static Cipher cipher;

    /**
     * Generates a new RSA key pair and encrypts the given data with its public key.
     * @param data the data in String format we want them to be encrypted
     * @return array of bytes representing encrypted form of given data
     */
    public static byte[] encryptWithRsa (String data) throws
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Every call makes a fresh 2048-bit key pair, so only the private key from that same call
        // can read its output. A later call replaces privateKey. OAEP padding limits input to 190
        // bytes. Longer data makes doFinal throw.
        keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        keyPair = keyPairGenerator.genKeyPair();

        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();

        // The transformation is StockTabActivity's constant, so changing it there changes what
        // this method produces.
        cipher = Cipher.getInstance(StockTabActivity.RSA_TRANSFORMATION);

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // getBytes() uses the platform default charset, so whoever decrypts must decode the bytes
        // with that same charset to get the key text back.
        encryptedData = cipher.doFinal(data.getBytes());

        return encryptedData;
    }

    /**
     * @return encoded private key
     */
    public static byte[] getEncodedPrivateKey() {
        // Returns null until onStockSelected has finished an encryption on a non-large device.
        return encodedPrivateKey;
    }

    private static byte[] encryptedBytes = null;
    private static String encodedPayload = "";

    ObserverMessageFragment observerMessageFragment;

    private AdvancedSearchFragment advancedSearchFragment;
    private StockDetailFragment stockDetailFragment;
    private MarketDepthFragment marketDepthFragment;
    private StockDiagramFragment stockDiagramFragment;
    BuySellFragment buySellFragment;
    private InfoBannerFragment infoBannerFragment;

    /**
     * Latest selection; it is null until onStockSelected runs, and while it is null the send-order
     * item is not added.
     */
    private Stock stock;

    LightstreamerController session;

    /**
     * Represents a {@link ClientListener} which listen for change of session status.<br>
     */
    private ClientListener clientListener = new SearchStockStatusListener(this);

    private Handler handler;
    private boolean sessionActive = false;
    /**
     * Keeps what session.setEnabled(false) returned on the latest resume.
     */
    private boolean wasConnected = false;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        AppConfig.setAppContext(this);
        session = AppConfig.portfolioView;
        handler = new Handler();

        // send_order_container_layout holds every container used below; on non-large devices only
        // orderListContainer is filled.
        setContentView(R.layout.send_order_container_layout);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        observerMessageFragment = new ObserverMessageFragment();
        fragmentTransaction.replace(R.id.observer_message_frame_layout, observerMessageFragment);
        fragmentTransaction.commit();

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        //Add advanced search fragment
        advancedSearchFragment = new AdvancedSearchFragment(true);
        fragmentTransaction.add(R.id.orderListContainer, advancedSearchFragment);

        // The four side fragments exist only on large devices, so on other devices these fields
        // stay null, and each later use of them sits behind the same isLargeDevice check.
        if (AppConfig.isLargeDevice()) {
            //Add stock detail fragment
            stockDetailFragment = new StockDetailFragment();
            fragmentTransaction.add(R.id.orderDetailContainer, stockDetailFragment);

            //Add market depth fragment
            marketDepthFragment = new MarketDepthFragment();
            // Registers this activity, a StockMessageListener, with the market-depth fragment; its
            // messages arrive in onMessage below.
            marketDepthFragment.setCallback(this);
            fragmentTransaction.add(R.id.orderSupplyDemandContainer, marketDepthFragment);

            //Add stock diagram fragment
            stockDiagramFragment = new StockDiagramFragment();
            fragmentTransaction.add(R.id.orderDiagramContainer, stockDiagramFragment);

            //Add info banner fragment
            infoBannerFragment = new InfoBannerFragment();
            fragmentTransaction.add(R.id.infoBannerContainer, infoBannerFragment);
        }

        // A single commit adds the search fragment together with, on large devices, the four side
        // fragments.
        fragmentTransaction.commit();

        this.setTitle(getString(R.string.title_sendOrder));

        showHomeUp();
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    @Override
    public void onOptionsItemChosen(MenuItem item) {
        if (item.getItemId() == R.id.mn_send_order) {
            // addOverflowMenu adds this item only after stock is set, so a real stock is stashed
            // here and only its key travels in the Bundle.
            String stockKey = AppState.stashObject(stock);

            Bundle args = new Bundle();
            args.putString(getString(R.string.key_repository_1), stockKey);

            buySellFragment = new BuySellFragment();
            buySellFragment.setArguments(args);

            //Hide the search and show the buy/sell form in its place.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(advancedSearchFragment);
            // buySellFragment is kept in a field so that onActivityResult with request 101 can
            // remove it again.
            fragmentTransaction.add(R.id.orderListContainer, buySellFragment).commit();
        }
        else {
            super.onOptionsItemChosen(item);
        }
    }

    @Override
    protected LogBuffer resolveAction(View element) {
        return null;
    }

    @Override
    public void onStockSelected(Stock stock) {
        this.stock = stock;

        if (AppConfig.isLargeDevice()) {
            stockDetailFragment.setStock(stock, true);

            marketDepthFragment.updateStock(stock, true);

            stockDiagramFragment.setStock(stock);

            // Now that stock is set, the rebuilt menu can carry the send-order item.
            invalidateOptionsMenu();
        }
        else {
            // Search stops before StockTabActivity opens; onResumeFragments starts it again when
            // this screen comes back.
            advancedSearchFragment.stopSearch();
            //Send the selected stock to the next screen
            Intent intent = new Intent(this, StockTabActivity.class);
            // The stash key is what gets encrypted and sent, not the stock itself.
            String stockKey = AppState.stashObject(stock);
            // Clearing first means a failed encryption leaves null and empty values here, not the
            // previous selection's payload.
            encryptedBytes = null;
            encodedPayload = "";
            try {
                encryptedBytes = encryptWithRsa(stockKey);
                // Base64.DEFAULT wraps lines, so 256 bytes of 2048-bit RSA output become 344
                // characters spread over several lines.
                encodedPayload = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
                intent.putExtra(getString(R.string.key_repository_1), encodedPayload);
                // This line sits inside the try, so the page size changes only when encryption
                // succeeds.
                AppConfig.setPageSize(5);
                // Stored so that getEncodedPrivateKey returns the private half of the pair this
                // call just used.
                encodedPrivateKey = privateKey.getEncoded();
                Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);

            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException
                    | IllegalBlockSizeException | BadPaddingException ignored) {
            }
            // This extra is added and StockTabActivity is started even if encryption threw, in
            // which case key_repository_1 is absent from the intent.
            intent.putExtra(getString(R.string.key_repository_2), 1);

            startActivity(intent);
        }
    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    public void onMessage(String message) {
        // Posting to the main looper runs the price update on the UI thread, whichever thread
        // calls onMessage.
        new Handler(getMainLooper()).post(new SearchStockMessageTask(this, message));
    }

    @Override
    public boolean addOverflowMenu(Menu menu) {
        // Sending needs a chosen stock, so the item appears only after a selection on a large
        // device; on other devices a selection opens StockTabActivity instead.
        if (AppConfig.isLargeDevice() && stock != null) {
            MenuItem menuItem = menu.add(Menu.NONE, R.id.mn_send_order, Menu.NONE, getString(R.string.action_bar_send_order));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (!AppConfig.isSmallTablet()) {
                menuItem.setIcon(R.drawable.im_send_order);
            }
        }

        return super.addOverflowMenu(menu);
    }

    @Override
    public void refresh() {
        if (AppConfig.isLargeDevice()) {
            // On non-large devices a refresh does nothing here.
            showLoading();
        }
    }

    @Override
    public void onWaitCancelled() {
        if (AppConfig.isLargeDevice()) {
            // Each data fragment is told through onDataChanged; these fragments exist only on
            // large devices, hence the guard.
            stockDetailFragment.onDataChanged();
            marketDepthFragment.onDataChanged();
            stockDiagramFragment.onDataChanged();
        }
    }

    @Override
    public void onCancelSearch() {

    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Request code 101 undoes the send-order swap; any other code is handled by BaseActivity.
        if (requestCode == 101) {
            //Bring back the search and drop the buy/sell form.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(advancedSearchFragment);
            fragmentTransaction.remove(buySellFragment).commit();
        }
        else {
            super.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //Remove the listener.
        session.removeListener(clientListener);
        session.setPaused(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Add a listener for session status.
        session.addListener(clientListener);
        // Registration here pairs with removal in onPause, so the listener is added once for each
        // time the screen becomes visible.
        wasConnected = session.setEnabled(false);
    }

    @Override
    protected void onResumeFragments() {
        // Starting search here and stopping it in onStop keeps it running only between fragment
        // resume and stop.
        advancedSearchFragment.startSearch();
        super.onResumeFragments();
    }

    @Override
    protected void onStop() {
        advancedSearchFragment.stopSearch();
        super.onStop();
    }
}
