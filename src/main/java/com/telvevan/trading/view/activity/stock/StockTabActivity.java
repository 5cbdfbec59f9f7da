/*
 * Hosts a three-tab stock screen (market depth, order entry, stock detail) built from a Stock or
 * Order handed over by the previous screen. onSetupTabs picks a sender's private key by the shared
 * AppConfig page size, RSA-decrypts the Base64 intent extra into a stash key, and takes the object
 * from AppState before stashing it again into each tab's arguments. Outbound hand-overs to the
 * chart screen or to the order tab encrypt a stash key with a fresh key pair and publish the
 * private half through static fields. A sliding drawer lists open orders, and a Lightstreamer
 * listener is attached only between onResume and onPause.
 */
package com.telvevan.trading.view.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lightstreamer.client.ClientListener;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.order.Order;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.view.activity.base.BaseTabBarActivity;
import com.telvevan.trading.view.activity.order.SearchStockActivity;
import com.telvevan.trading.view.fragment.market.MostMarketFragment;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.order.BuySellFragment;
import com.telvevan.trading.view.fragment.order.InfoBannerFragment;
import com.telvevan.trading.view.fragment.order.OrderItemListener;
import com.telvevan.trading.view.fragment.order.OrderListFragment;
import com.telvevan.trading.view.fragment.order.RefreshListener;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;
import com.telvevan.trading.view.fragment.portfolio.PortfolioFragment;
import com.telvevan.trading.view.fragment.search.AdvancedSearchFragment;
import com.telvevan.trading.view.fragment.search.SearchFragment;
import com.telvevan.trading.view.fragment.search.SearchResultListener;
import com.telvevan.trading.view.fragment.stock.FavoriteStockFragment;
import com.telvevan.trading.view.fragment.stock.MarketDepthFragment;
import com.telvevan.trading.view.fragment.stock.StockDetailFragment;
import com.telvevan.trading.view.fragment.stock.StockMessageListener;
import com.telvevan.trading.view.fragment.stock.stockListFragment;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class StockTabActivity extends BaseTabBarActivity implements RefreshListener, OrderItemListener, SearchResultListener, StockMessageListener {

    /**
     * Static state is shared by every instance and by the static RSA helpers; encryptRsa
     * overwrites the key pair, encrypt cipher and ciphertext fields on each call, and decryptRsa
     * overwrites the decrypt cipher and output fields.
     */
    private static KeyPairGenerator keyPairGenerator;
    private static KeyPair keyPair;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    private static byte[] encryptedBytes;
    private static Cipher encryptCipher;
    /**
     * Holds the PKCS#8 bytes of the private key from the latest outbound hand-over; it is set only
     * after encryptRsa succeeds and is exposed through getEncodedPrivateKey.
     */
    private static byte[] encodedPrivateKey;
    private static String decryptedText;
    private static byte[] decryptedBytes;
    private static Cipher decryptCipher;
    /**
     * Both are reset before each encryption, so a failed encryptRsa leaves no ciphertext from an
     * earlier hand-over in these fields.
     */
    private static byte[] encryptedRequest = null;
    private static String encodedRequest = "";

    /**
     * Package-visible so BuySellMessageRunnable can reach it; onMessage assigns it from tab 1.
     */
    BuySellFragment buySellFragment;
    /**
     * StockDrawerOpenListener replaces this with a new instance on every drawer opening.
     */
    OrderListFragment orderListFragment;
    /**
     * Starts non-clickable; the drawer's open and close listeners switch clickability on and off.
     */
    SlidingDrawer buySellDrawer;
    InfoBannerFragment infoBanner;
    ObserverMessageFragment observerMessage;
    /**
     * The shared AppConfig.portfolioView controller; clientListener is added to it in onResume and
     * removed in onPause.
     */
    LightstreamerController settings;
    private Handler mainHandler;
    /**
     * The current stock comes from the decrypted intent object, from a selected order or from
     * onStockSelected; the diagram menu item stashes it.
     */
    private Stock stock;
    private LinearLayout searchContainer;
    private MarketDepthFragment marketDepthFragment;
    /**
     * The order from the incoming hand-over or from onOrderSelected; it stays null when a plain
     * Stock arrived.
     */
    private Order selectedItem;
    /**
     * Created once per activity, so onPause removes the same instance that onResume added.
     */
    private ClientListener clientListener = new StockTabStatusListener(this);
    private boolean ready = false;
    /**
     * Never set to true in this class, so showStockDetail always passes false.
     */
    private boolean controlsEnabled = false;
    private boolean configFlag = false;
    private boolean closed = false;
    private StockDetailFragment stockDetailFragment;
    private AdvancedSearchFragment advancedSearchFragment;

    /**
     * The cipher of the stash-key hand-over. Every screen that sends a stock or order here, or on
     * to the chart, encrypts with it, and decryptRsa here and in StockDiagramActivity read with it.
     */
    public static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    /**
     * Rebuilds the private key from PKCS#8 bytes, as PrivateKey.getEncoded produces them on the
     * sending side, and decrypts with the same OAEP transformation. Bytes become text in the
     * platform default charset, matching text.getBytes() in encryptRsa. The result is also kept in
     * the static decryptedBytes and decryptedText fields. A key that does not match the one used
     * to encrypt fails with BadPaddingException, which onSetupTabs turns into null input.
     */
    public static String decryptRsa(byte[] encryptedData, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        decryptCipher = Cipher.getInstance(RSA_TRANSFORMATION);
        decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
        decryptedBytes = decryptCipher.doFinal(encryptedData);
        decryptedText = new String(decryptedBytes);
        return decryptedText;
    }

    /**
     * Each call makes a fresh 2048-bit key pair and replaces the static privateKey. Only the key
     * from the latest call can decrypt its result. One doFinal takes at most 190 bytes of input
     * with OAEP padding; longer text throws IllegalBlockSizeException.
     */
    public static byte[] encryptRsa(String text) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        keyPair = keyPairGenerator.genKeyPair();
        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();
        encryptCipher = Cipher.getInstance(RSA_TRANSFORMATION);
        encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        encryptedBytes = encryptCipher.doFinal(text.getBytes());
        return  encryptedBytes;
    }

    /**
     * Returns the key from the latest successful outbound hand-over, or null before any; a later
     * hand-over replaces it, so an earlier ciphertext can no longer be read with the returned key.
     */
    public static byte[] getEncodedPrivateKey() {
        return encodedPrivateKey;
    }

    /**
     * Hides the search overlay with INVISIBLE, which keeps its layout space, and shows the action
     * bar again; Back, a tap on the overlay, a cancel and a stock selection all end here.
     */
    private void hideSearchContainer() {
        searchContainer.setVisibility(View.INVISIBLE);
        getSupportActionBar().show();
    }

    /**
     * Returns the itemNum extra, or 0 when there is no intent, no extras or no such key, since
     * Bundle.getInt defaults to 0.
     */
    private int getItemNumber() {
        int itemNumber = 0;
        if(null != getIntent()) {
            Bundle extras = getIntent().getExtras();
            if(null != extras) {
                itemNumber = extras.getInt("itemNum");
            }
        }
        return itemNumber;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    /**
     * The diagram item hands the current stock to StockDiagramActivity through an encrypted stash
     * key, the search item replaces this screen with SearchStockActivity, and other items go to
     * the superclass.
     */
    @Override
    public void onOptionsItemChosen(MenuItem item) {
        if (item.getItemId() == R.id.mn_diagram) {
            Intent intent = new Intent(this, StockDiagramActivity.class);
            String txt="";
            // If encryptRsa throws one of the listed exceptions, the intent still starts, without
            // the key_repository_1 extra, and encodedPrivateKey keeps the previous key.
            try{
                txt = AppState.stashObject(stock);
                encryptedRequest = null;
                encodedRequest = "";
                encryptedRequest = encryptRsa(txt);
                encodedRequest = Base64.encodeToString(encryptedRequest,Base64.DEFAULT);
                intent.putExtra(getString(R.string.key_repository_1), encodedRequest);
                // Set to 6 before startActivity; onSetupTabs shows a receiving screen branching on
                // this shared value to pick the sender's key.
                AppConfig.setPageSize(6);
                // Taken after encryptRsa because that call replaces privateKey; read any earlier,
                // the published key would not match this ciphertext.
                encodedPrivateKey = privateKey.getEncoded();
                Base64.encodeToString(encodedPrivateKey,Base64.DEFAULT);
                }catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |IllegalBlockSizeException |BadPaddingException e){
            }
            startActivity(intent);
        } else if (item.getItemId() == R.id.mn_search) {
            startActivity(new Intent(this, SearchStockActivity.class));
            finish();
        }else{
            super.onOptionsItemChosen(item);
        }
    }

    /**
     * Closes the drawer and shows the chosen order in the order tab (index 1, the second tab
     * added). If that tab's fragment exists it is updated in place; otherwise the order goes into
     * tab 1's arguments as an encrypted stash key. Either way tab 1 is then selected.
     */
    @Override
    public void onOrderSelected(Order order) {
        buySellDrawer.close();
        stock = order.getStock();
        selectedItem = order;
        BuySellFragment buySellFragment = (BuySellFragment) getTabFragment(1);
        if (null != buySellFragment) {
            buySellFragment.showOrder(order, true);
        } else {
            String txt="";
            // Stashing sits outside the try, so only a failed encryption can leave an empty bundle
            // for setTabArguments.
            txt = AppState.stashObject(order);
            Bundle orderBundle = new Bundle();
            try{
                encryptedRequest = null;
                encodedRequest = "";
                encryptedRequest = encryptRsa(txt);
                encodedRequest = Base64.encodeToString(encryptedRequest,Base64.DEFAULT);
                orderBundle.putString(getString(R.string.key_repository_1), encodedRequest);
                AppConfig.setPageSize(6);
                // Must follow encryptRsa, which replaces privateKey.
                encodedPrivateKey = privateKey.getEncoded();
                Base64.encodeToString(encodedPrivateKey,Base64.DEFAULT);
            }catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |IllegalBlockSizeException |BadPaddingException e){
            }
            setTabArguments(1, orderBundle);
        }
        selectTab(1);
    }

    @Override
    public void onStockSelected(Stock stock) {
        hideSearchContainer();
        this.stock = stock;
    }

    /**
     * Switches to the order tab, reads its fragment into buySellFragment, and posts
     * BuySellMessageRunnable to the main looper so setPrice runs on the main thread whichever
     * thread delivers the message; any exception here is dropped, leaving the message undelivered.
     */
    @Override
    public void onMessage(String message) {
        selectTab(1);
        try {
            buySellFragment = (BuySellFragment) getTabFragment(1);
            new Handler(getMainLooper()).post(new BuySellMessageRunnable(this, message));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean addOverflowMenu(Menu menu) {
        menu.add(0, R.id.mn_diagram, 0, "").setIcon(R.drawable.im_mn_diagram).setShowAsAction(2);
        menu.add(0, R.id.mn_search, 0, "").setIcon(R.drawable.im_mn_search).setShowAsAction(2);

        return super.addOverflowMenu(menu);
    }

    /**
     * Builds the screen once. The content view comes first because the views looked up next live
     * in that layout; the incoming object is then decoded and the three tabs are added. A null
     * intent finishes the activity, and showHomeUp and disableOverflowMenu run either way.
     */
    @Override
    protected void onSetupTabs(Bundle savedInstanceState) {
        settings = AppConfig.portfolioView;
        mainHandler = new Handler();
        setContentView(R.layout.stock_tab_layout);
        FragmentManager fragMan = getSupportFragmentManager();
        FragmentTransaction fragTransactionM = fragMan.beginTransaction();
        observerMessage = new ObserverMessageFragment();
        fragTransactionM.replace(R.id.observer_message_frame_layout, observerMessage);
        fragTransactionM.commit();
        searchContainer = (LinearLayout) findViewById(R.id.searchContainer);
        buySellDrawer = (SlidingDrawer) findViewById(R.id.buySellContainer);
        buySellDrawer.setClickable(false);
        // Registers this activity as the overlay's click listener; onViewClicked handles its id.
        searchContainer.setOnClickListener(this);
        AppConfig.newLocaleManager().apply();
        if (getIntent() != null) {
                // Stays empty when the page size matches no branch, for example 4 or 6, and
                // becomes null when decryption fails; both values go on to AppState.takeObject.
                String rawData = "";
                // the key used for decryption depends on the page that sent the data
                try {
                    // Each branch decodes the same key_repository_1 extra and differs only in
                    // which screen's stored key it passes.
                    if (AppConfig.getPageSize() == 1) {
                        rawData = decryptRsa(Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)),Base64.DEFAULT),MostMarketFragment.getEncodedPrivateKey());
                    } else if (AppConfig.getPageSize() == 2) {
                        rawData = decryptRsa(Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)),Base64.DEFAULT),FavoriteStockFragment.getEncodedPrivateKey());
                    } else if (AppConfig.getPageSize() == 3) {
                        rawData = decryptRsa(Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)),Base64.DEFAULT),PortfolioFragment.getEncodedPrivateKey());
                    } else if (AppConfig.getPageSize() == 5) {
                        rawData = decryptRsa(Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)),Base64.DEFAULT),SearchStockActivity.getEncodedPrivateKey());
                    } else if (AppConfig.getPageSize() == 7) {
                        rawData = decryptRsa(Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)),Base64.DEFAULT),SearchFragment.getPrivateKeyBytes());
                    } else if (AppConfig.getPageSize() == 8) {
                        rawData = decryptRsa(Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)),Base64.DEFAULT),stockListFragment.getEncryptedKey());
                    } else if (AppConfig.getPageSize() == 9) {
                        rawData = decryptRsa(Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)),Base64.DEFAULT),OrderListFragment.getEncodedPublicKey());
                    }
                } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |IllegalBlockSizeException |BadPaddingException |InvalidKeySpecException e) {
                    rawData = null;
                }
            // The tab index to open, defaulting to 1 (order entry) when key_repository_2 is
            // absent.
            int selectedTab = getIntent().getIntExtra(getString(R.string.key_repository_2), 1);
            final Object inputParam = AppState.takeObject(rawData);
            // An Order brings its own stock; anything else is cast to Stock, so a null result
            // leaves stock null and a non-Stock object throws ClassCastException.
            if (inputParam instanceof Order) {
                selectedItem = (Order) inputParam;
                stock = selectedItem.getStock();
            } else {
                stock = (Stock) inputParam;
            }
            // The order tab gets the incoming object itself (Order or Stock), while market depth
            // and stock detail each get their own stash of the stock.
            Bundle orderBundle = new Bundle();
            String txt="";
            txt = AppState.stashObject(inputParam);
            orderBundle.putString(getString(R.string.key_repository_1), txt);
            txt = AppState.stashObject(stock);
            Bundle supplyDemandBundle = new Bundle();
            supplyDemandBundle.putString(getString(R.string.key_repository_1), txt);
            txt = AppState.stashObject(stock);
            Bundle priceFragmentBundle = new Bundle();
            priceFragmentBundle.putString(getString(R.string.key_repository_1), txt);
            // Tabs are indexed in the order added, 0 market depth, 1 order entry and 2 stock
            // detail; getTabFragment(0), selectTab(1) and every tab-1 lookup in this class depend
            // on that order.
            addTab("SupplyDemandTag", getString(R.string.tab_supply_demand), MarketDepthFragment.class, supplyDemandBundle);
            addTab("SendOrderTag", getString(R.string.tab_send_order), BuySellFragment.class, orderBundle);
            addTab("StockDetailTag", getString(R.string.tab_stock_detail), StockDetailFragment.class, priceFragmentBundle);

            FragmentManager fragMan2 = getSupportFragmentManager();
            FragmentTransaction fragTransactionM2 = fragMan2.beginTransaction();
            // One transaction adds the advanced search fragment to the overlay and puts the info
            // banner in its container.
            advancedSearchFragment = new AdvancedSearchFragment();
            fragTransactionM2.add(R.id.searchContainer, advancedSearchFragment);
            infoBanner = new InfoBannerFragment();

            fragTransactionM2.replace(R.id.info_banner_container, infoBanner);
            fragTransactionM2.commit();
            buySellDrawer.setOnDrawerOpenListener(new StockDrawerOpenListener(this));
            buySellDrawer.setOnDrawerCloseListener(new StockDrawerCloseListener(this));

            // Looked up right after the tabs are added; the cast relies on market depth being tab
            // 0, and setCallback registers this activity, a StockMessageListener, with it.
            marketDepthFragment = (MarketDepthFragment) getTabFragment(0);
            marketDepthFragment.setCallback(this);
            selectTab(selectedTab);
            // Wrapped in a try so a null stock leaves the title unset instead of stopping setup.
            try {
                actionBar.setTitle(stock.getSymbol());
                actionBar.setSubtitle(stock.getName());
            } catch (Exception e) {
            }

        } else {
            finish();
        }
        showHomeUp();
        disableOverflowMenu();
    }

    /**
     * The RefreshListener callback only sets the closed flag.
     */
    @Override
    public void refresh() {
        closed = true;
    }

    /**
     * Taps on the search overlay stop the running advanced search before the overlay is hidden.
     */
    @Override
    protected void onViewClicked(View view) {
        if (view.getId() == R.id.searchContainer) {
            advancedSearchFragment.stopSearch();
            hideSearchContainer();
        }
    }

    /**
     * Builds a StockDetailFragment whose arguments carry the item number and the controls flag;
     * onResume calls this on each resume with the number from getItemNumber.
     */
    public void showStockDetail(int itemNumber) {
        stockDetailFragment = new StockDetailFragment();
        Bundle stockDetailBundle = new Bundle();
        stockDetailBundle.putInt("item_stock_detail", itemNumber);
        stockDetailBundle.putBoolean("pn_controls_stock_details", controlsEnabled);
        stockDetailFragment.setArguments(stockDetailBundle);
        FragmentManager orderListFragMan = getSupportFragmentManager();
        FragmentTransaction orderListFragTransaction = orderListFragMan.beginTransaction();
        // The transaction goes on no back stack: an empty entry there would take a Back press.
        // commitAllowingStateLoss will not throw if called after state was saved.
        orderListFragTransaction.commitAllowingStateLoss();
    }

    /**
     * Back first closes a visible search overlay and returns true to consume the press; only when
     * the overlay is hidden does the superclass decide.
     */
    @Override
    protected boolean shouldBlockBack() {
        if (searchContainer.getVisibility() == View.VISIBLE) {
            hideSearchContainer();
            return true;
        }
        return super.shouldBlockBack();
    }

    @Override
    public void onCancelSearch() {
        hideSearchContainer();
    }

    /**
     * Stores the new intent so later getIntent calls, such as getItemNumber in onResume, read its
     * extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    /**
     * Pairs with onResume, so clientListener is attached to the controller only while this screen
     * is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        settings.removeListener(clientListener);
        settings.setPaused(false);
    }

    /**
     * Re-adds clientListener on every resume, balanced by the removal in onPause; the value
     * returned by setEnabled(false) is kept in configFlag.
     */
    @Override
    public void onResume() {
        super.onResume();
        settings.addListener(clientListener);
        configFlag = settings.setEnabled(false);
        int itemNumber = getItemNumber();
        // A missing itemNum (0) becomes 2, so the detail step runs on every resume: no extra gives
        // 2, and itemNum 5 stays 5.
        if(itemNumber == 0 && itemNumber == 0) {
            itemNumber = 2;
        }
        if(itemNumber != 0) {
            showStockDetail(itemNumber);
        }
    }
}
