/*
 * Shows one stock's diagram as the whole screen. The stock arrives as an AppState key carried in
 * the intent extra key_repository_1, Base64-encoded and RSA-encrypted. AppConfig.getPageSize()
 * picks which of several screens supplies the private key used to decrypt it. The decrypted key is
 * passed to AppState.takeObject, and the resulting stock, which may be null, is given to a
 * StockDiagramFragment added as the content view.
 */
package com.telvevan.trading.view.activity.stock;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.market.MostMarketFragment;
import com.telvevan.trading.view.fragment.portfolio.PortfolioFragment;
import com.telvevan.trading.view.fragment.search.SearchFragment;
import com.telvevan.trading.view.fragment.stock.FavoriteStockFragment;
import com.telvevan.trading.view.fragment.stock.StockDiagramFragment;
import com.telvevan.trading.view.fragment.stock.stockListFragment;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class StockDiagramActivity extends BaseActivity {

    /**
     * These static fields are shared by all calls to decryptRsa. Each call replaces the cipher and
     * both results, so they hold only the latest decryption.
     */
    private static Cipher rsaCipher;
    private static byte[] decryptedBytes;
    private static String decryptedText;

    /**
     * encodedKey must be a PKCS#8 RSA private key. The cipher is StockTabActivity's
     * RSA_TRANSFORMATION, as the senders use, and the plaintext is decoded with the platform
     * default charset. Crypto failures propagate to the caller.
     */
    public static String decryptRsa(byte[] encryptedData, byte[] encodedKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The PKCS#8 bytes become a private key through an RSA KeyFactory; bytes that do not parse
        // raise InvalidKeySpecException.
        PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(encodedKey);
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(encodedKeySpec);
        rsaCipher = Cipher.getInstance(StockTabActivity.RSA_TRANSFORMATION);
        rsaCipher.init(Cipher.DECRYPT_MODE, privateKey);
        // doFinal decrypts the whole input in one step, and the bytes are then turned into text
        // with the default charset.
        decryptedBytes = rsaCipher.doFinal(encryptedData);
        decryptedText = new String(decryptedBytes);
        return decryptedText;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        Stock receivedStock = null;
        byte[] bytes;
        // Keeps its initial value when getPageSize() matches none of the handled values 1, 2, 3,
        // 6, 7 and 8.
        String key = "";
        if (getIntent() != null) {
            try {
                // Every branch decodes the same intent extra; the branches differ only in whose
                // private key is used. For example, page size 2 uses FavoriteStockFragment's key
                // and 6 uses StockTabActivity's key.
                if (AppConfig.getPageSize() == 1) {
                    /* encrypted intent key */
                    bytes = Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)), Base64.DEFAULT);
                    /* decrypted intent key */
                    key = decryptRsa(bytes, MostMarketFragment.getEncodedPrivateKey());
                } else if (AppConfig.getPageSize() == 2) {
                    bytes = Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)), Base64.DEFAULT);
                    key = decryptRsa(bytes, FavoriteStockFragment.getEncodedPrivateKey());
                } else if (AppConfig.getPageSize() == 3) {
                    bytes = Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)), Base64.DEFAULT);
                    key = decryptRsa(bytes, PortfolioFragment.getEncodedPrivateKey());
                } else if (AppConfig.getPageSize() == 6) {
                    bytes = Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)), Base64.DEFAULT);
                    key = decryptRsa(bytes, StockTabActivity.getEncodedPrivateKey());
                } else if (AppConfig.getPageSize() == 7) {
                    bytes = Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)), Base64.DEFAULT);
                    key = decryptRsa(bytes, SearchFragment.getPrivateKeyBytes());
                } else if (AppConfig.getPageSize() == 8) {
                    bytes = Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_1)), Base64.DEFAULT);
                    key = decryptRsa(bytes, stockListFragment.getEncryptedKey());
                }
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
                // Any of the listed crypto failures leaves key null instead of ending the
                // activity, so a fragment is still added below.
                key = null;
            }
        } else {
            // With no intent the activity is asked to finish, yet the rest of initContent still
            // runs with a null key.
            finish();
            key = null;
        }

        final String takenKey = key;
        // The object stashed under the decrypted key is fetched and cast to Stock. On devices that
        // are not large, its symbol is shown as a message when it is not null.
        receivedStock = (Stock) AppState.takeObject(takenKey);
        if (!AppConfig.isLargeDevice() && receivedStock != null) {
            showMessage(receivedStock.getSymbol());
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The stock, possibly null, is handed to the fragment through its constructor. The
        // fragment fills android.R.id.content.
        Fragment fragment = new StockDiagramFragment(receivedStock);
        transaction.add(android.R.id.content, fragment);
        transaction.commit();
        showHomeUp();

        // This screen offers no action-bar items of its own.
        disableOverflowMenu();
    }

    @Override
    protected void onHandleMessage(Message message) {
    }

    @Override
    protected void onViewClicked(View view) {

    }
}
