/*
 * Shows the chart for one market index. initContent reads a Base64 string from the launching
 * intent and RSA-decrypts it with the private key bytes from MarketActivity.refresh(). It uses the
 * decrypted text as the key for AppState.takeObject to fetch a MarketRow, which goes into a new
 * IndexDiagramFragment placed in android.R.id.content. Decryption happens only when
 * AppConfig.getPageSize() is 4, the value MarketActivity sets before it launches this screen.
 */
package com.telvevan.trading.view.activity.indexDiagram;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.market.MarketRow;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.activity.market.MarketActivity;
import com.telvevan.trading.view.fragment.index.IndexDiagramFragment;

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

public class IndexDiagramActivity extends BaseActivity {


        /**
         * Parses privateKey as PKCS#8 bytes, decrypts decodedId with the default "RSA" cipher and
         * builds the text with the platform default charset; the cipher, bytes and text live in
         * static fields, so each call overwrites the values of the previous one.
         */
        public static String decryptRsa(byte[] decodedId, byte[] privateKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

            PrivateKey mylPrivateKey = null;
            mylPrivateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey));
            rsaCipher = Cipher.getInstance("RSA");
            rsaCipher.init(Cipher.DECRYPT_MODE, mylPrivateKey);

            decryptedBytes = rsaCipher.doFinal(decodedId);

            decryptedText = new String(decryptedBytes);
            return decryptedText;

        }


        private static Cipher rsaCipher;
        private static byte[] decryptedBytes;
        private static String decryptedText;


	@Override
	protected LogBuffer resolveAction(View view) {
		return null;
	}

	@Override
	protected void initContent(Bundle savedInstance) {
        // Stays "" when the page size is not 4 and becomes null when the intent is missing or one
        // of the six caught crypto exceptions is thrown; either value is then passed to
        // AppState.takeObject.
        String decodedOutput = "";
		MarketRow model = null;
        if (getIntent() != null) {
            try {
                if (AppConfig.getPageSize() == 4) {
                    // Only the six checked crypto exceptions below are caught; anything thrown by
                    // Base64.decode propagates out of initContent.
                    byte[] encodedOutput = android.util.Base64.decode(getIntent().getStringExtra(getString(R.string.key_repository_3)), android.util.Base64.DEFAULT);
                    // the private key is the one MarketActivity generated for this hand-over
                    decodedOutput = decryptRsa(encodedOutput, MarketActivity.refresh());
                }
            } catch (java.security.InvalidKeyException t) {
                decodedOutput = null;
            } catch (java.security.NoSuchAlgorithmException t) {
                decodedOutput = null;
            } catch (javax.crypto.NoSuchPaddingException e) {
                decodedOutput = null;
            } catch (javax.crypto.IllegalBlockSizeException e) {
                decodedOutput = null;
            } catch (javax.crypto.BadPaddingException e) {
                decodedOutput = null;
            } catch (java.security.spec.InvalidKeySpecException e) {
                decodedOutput = null;
            }
        }
		else {
			// finish() does not return from this method, so the fragment transaction below still
			// runs with a null key.
			finish();
			decodedOutput = null;
		}
		model = (MarketRow) AppState.takeObject(decodedOutput);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, new IndexDiagramFragment(model));
		transaction.commit();
		showHomeUp();
		disableOverflowMenu();
		if (!AppConfig.isLargeDevice()) {
			setTitle(getString(R.string.title_indexStatus));
		}

	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	protected void onViewClicked(View view) {

	}
}
