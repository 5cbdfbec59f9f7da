/*
 * Shows an order form in a window placed on one side of the screen: the right for Persian, the
 * left otherwise, while small tablets get a full-height window at the top. The intent carries an
 * encrypted AppState key. It is decrypted with the app's default key, the object is taken from
 * AppState, and a stock is drawn from it whether it is an Order or a Stock. Each fragment gets its
 * own stash key, and all five are added in one transaction. refresh closes with RESULT_OK, and a
 * touch lifted outside the window closes with RESULT_CANCELED.
 */
package com.telvevan.trading.view.activity.order;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.order.Order;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.order.BuySellFragment;
import com.telvevan.trading.view.fragment.order.InfoBannerFragment;
import com.telvevan.trading.view.fragment.order.RefreshListener;
import com.telvevan.trading.view.fragment.stock.MarketDepthFragment;
import com.telvevan.trading.view.fragment.stock.StockDetailFragment;
import com.telvevan.trading.view.fragment.stock.StockDiagramFragment;
import com.telvevan.trading.view.fragment.stock.StockMessageListener;

import org.bouncycastle.crypto.CryptoException;

public class SendOrderDialog extends BaseActivity implements RefreshListener, StockMessageListener {
    BuySellFragment buySellFragment;

    private StockDetailFragment stockDetailFragment;
    private MarketDepthFragment marketDepthFragment;
    private StockDiagramFragment stockDiagramFragment;
    private InfoBannerFragment infoBannerFragment;

    private Stock stock;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        final Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (AppState.getLanguage() == Language.LANGUAGE_FA) {
            layoutParams.gravity = Gravity.RIGHT;
        }
        else {
            layoutParams.gravity = Gravity.LEFT;
        }
        // On small tablets, gravity becomes TOP, replacing the left or right choice, and the
        // height is set instead of the width.
        if (!AppConfig.isSmallTablet()) {
            layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        }
        else {
            layoutParams.gravity = Gravity.TOP;
            layoutParams.height = window.getWindowManager().getDefaultDisplay().getHeight();
        }

        // Changed attributes take effect only once they are set back on the window.
        window.setAttributes(layoutParams);

        setContentView(R.layout.send_order_container_layout);

        //Decrypt the incoming message.
        CipherWrapper wrapper = CipherWrapper.getInstance(AppState.getDefaultKey());
        // key stays null when there is no intent or decryption throws CryptoException, and that
        // null is what takeObject receives.
        String key = null;
        if (getIntent() != null) {
            try {
                // The extra is read as a byte array, so the sender must put raw cipher bytes
                // there, not a Base64 string.
                key = wrapper.decryptToString(getIntent().getByteArrayExtra(getString(R.string.key_repository_1)));
            }
            catch (CryptoException ignored) {}
        }

        //Resolve the stock from extras.
        Object object = AppState.takeObject(key);
        // An Order gives its stock, a Stock is used as it is, and any other object leaves stock
        // null.
        if (object instanceof Order) {
            stock = ((Order) object).getStock();
        }
        else if (object instanceof Stock) {
            stock = (Stock) object;
        }

        //Add buy/sell fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        buySellFragment = new BuySellFragment();

        // The original object, Order or Stock, is stashed again for the buy/sell form, so that
        // form gets the order itself when one was passed.
        String stockKey = AppState.stashObject(object);

        Bundle args = new Bundle();
        args.putString(getString(R.string.key_repository_1), stockKey);
        buySellFragment.setArguments(args);

        fragmentTransaction.add(R.id.orderListContainer, buySellFragment);

        //Add stock detail fragment
        stockDetailFragment = new StockDetailFragment();

        // Each fragment gets its own key for the same stock from a separate stashObject call.
        stockKey = AppState.stashObject(stock);

        args = new Bundle();
        args.putString(getString(R.string.key_repository_1), stockKey);
        stockDetailFragment.setArguments(args);

        fragmentTransaction.add(R.id.orderDetailContainer, stockDetailFragment);

        //Add market depth fragment
        marketDepthFragment = new MarketDepthFragment();

        stockKey = AppState.stashObject(stock);

        args = new Bundle();
        args.putString(getString(R.string.key_repository_1), stockKey);
        marketDepthFragment.setArguments(args);

        // Prices from the market-depth fragment come back through onMessage, which forwards them
        // to the buy/sell form.
        marketDepthFragment.setCallback(this);

        fragmentTransaction.add(R.id.orderSupplyDemandContainer, marketDepthFragment);

        //Add stock diagram fragment
        stockDiagramFragment = new StockDiagramFragment();

        stockKey = AppState.stashObject(stock);

        args = new Bundle();
        args.putString(getString(R.string.key_repository_1), stockKey);
        stockDiagramFragment.setArguments(args);

        fragmentTransaction.add(R.id.orderDiagramContainer, stockDiagramFragment);

        //Add info banner fragment
        infoBannerFragment = new InfoBannerFragment();
        fragmentTransaction.add(R.id.infoBannerContainer, infoBannerFragment);

        fragmentTransaction.commit();
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    @Override
    public void onMessage(String message) {
        // Posting to the main looper runs the price update on the UI thread, whichever thread
        // calls onMessage.
        new android.os.Handler(getMainLooper()).post(new SendOrderDialogMessageTask(this, message));
    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    protected LogBuffer resolveAction(View element) {
        return null;
    }

    @Override
    public void refresh() {
        // Closing through refresh reports RESULT_OK to the activity that started this window.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is tested, so a press that starts inside and lifts outside the window
        // still closes it.
        if (!"null".equalsIgnoreCase(String.valueOf(event.getAction())) && event.getAction() == MotionEvent.ACTION_UP) {
            Rect viewRect = new Rect(0, 0, 0, 0);
            getWindow().getDecorView().getHitRect(viewRect);
            // Coordinates are truncated to int before the test; for example, a lift at x = 700 on
            // a 600-pixel-wide window falls outside and closes it.
            if (!viewRect.contains((int)event.getX(), (int)event.getY())) {
                setResult(RESULT_CANCELED);
                finish();
                // Returning true consumes the event, so the superclass never sees it.
                return true;
            }
        }

        return super.onTouchEvent(event);
    }
}
