/*
 * Runs the main market screen. initContent lays out the market info, main index and portfolio
 * fragments, plus an index diagram fragment on large devices. It shows the agreement dialog unless
 * the stored agreement setting is true, and registers a receiver for the close broadcast.
 * Selecting an index either updates the embedded diagram or, on other devices, stashes the row in
 * AppState and launches IndexDiagramActivity with the stash key RSA-encrypted under a new key
 * pair. The private key stays in a static field that the receiving activity reads. Each resume
 * re-adds the Lightstreamer listener and rebuilds the market info fragment.
 */
package com.telvevan.trading.view.activity.market;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.PreferenceStore;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.market.MarketRow;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.activity.indexDiagram.IndexDiagramActivity;
import com.telvevan.trading.view.fragment.dialog.AgreementDialog;
import com.telvevan.trading.view.fragment.index.IndexDiagramFragment;
import com.telvevan.trading.view.fragment.market.MainIndexFragment;
import com.telvevan.trading.view.fragment.market.MarketDataListener;
import com.telvevan.trading.view.fragment.market.MarketInfoFragment;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;
import com.telvevan.trading.view.fragment.portfolio.TempPortfolioFragment;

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

import com.lightstreamer.client.ClientListener;

public class MarketActivity extends BaseActivity implements MarketDataListener {
	private MarketInfoFragment marketInfoFragment;
	private MainIndexFragment mainIndexFragment;
	private IndexDiagramFragment indexDiagramFragment;
	private MarketCloseReceiver closeReceiver;
	ObserverMessageFragment observerFragment;
	TempPortfolioFragment tempPortfolioFragment;
	LightstreamerController portfolioStatus;
	private Handler handler5;
	private ClientListener clientListener = new MarketClientListener(MarketActivity.this);
	private boolean isPaused = false;
	private boolean pnControlsEnabled = false;
	private boolean isConnected = false;

	private static KeyPairGenerator keyPairGenerator;
	private static KeyPair keyPair;
	private static PublicKey publicKey;
	private static PrivateKey privateKey;
	private static byte[] encryptedSecret;
	private static Cipher rsaCipher2;
	private static byte[] encodedPrivateKey;
	private static byte[] encryptedMessage = null;
	private static String encodedMessage = "";

    /**
     * Generates a new 1024-bit RSA key pair on every call, stores both halves in the static
     * fields, and encrypts the default-charset bytes of s2 with the public key; only the
     * privateKey from this same call can decrypt the result.
     */
    public static  byte[] encryptWithRsa(String s2) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {


        keyPairGenerator = KeyPairGenerator.getInstance("RSA");

        keyPairGenerator.initialize(1024);
        keyPair = keyPairGenerator.genKeyPair();

        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();

        rsaCipher2 = Cipher.getInstance("RSA");
        rsaCipher2.init(Cipher.ENCRYPT_MODE, publicKey);

        encryptedSecret = rsaCipher2.doFinal(s2.getBytes());
        return encryptedSecret;
    }


	/**
	 * Returns the encoded private key from the latest successful hand-over in onIndexSelected, or
	 * null if none has happened yet.
	 */
	public static byte[] refresh() {

		return encodedPrivateKey;

	}
	/**
	 * Reads the "itemNum" extra; the result is 0 when there is no intent, no extras, or no such
	 * key, because Bundle.getInt defaults to 0.
	 */
	private int readItemNumber() {
		int itemNumber = 0;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle args = intent.getExtras();
			if (args != null) {
				itemNumber = args.getInt("itemNum");
			}
		}
		return itemNumber;
	}

	@Override
	protected LogBuffer resolveAction(View view) {
		return null;
	}

	@Override
	public void onWaitCancelled() {
		// Assumes initContent has created these fragments; indexDiagramFragment exists only on
		// large devices, hence the check.
		marketInfoFragment.onDataChanged();
		mainIndexFragment.onDataChanged();
		if (AppConfig.isLargeDevice()) {
			indexDiagramFragment.onDataChanged();
		}
	}

	/**
	 * Replaces the market info fragment with a new one whose arguments carry the item number and
	 * the current pnControlsEnabled flag. The replace is put on the back stack, so each call adds
	 * one entry. commitAllowingStateLoss lets the commit go through even after the activity state
	 * has been saved.
	 */
	public void onStatusChanged(int number) {
		marketInfoFragment = new MarketInfoFragment();
		Bundle args = new Bundle();
		args.putInt("item_market_info", number);
		args.putBoolean("pn_controls_market_info", pnControlsEnabled);
		marketInfoFragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.market_info_container, marketInfoFragment, "MarketInfoFragment");
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void initContent(Bundle savedInstance) {
		AppConfig.setAppContext(MarketActivity.this);
		portfolioStatus = AppConfig.portfolioView;
		handler5 = new Handler();
		setContentView(R.layout.market_container_layout);

		FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
		observerFragment = new ObserverMessageFragment();
		// portfolio_frame_layout gets this observer fragment here and the TempPortfolioFragment
		// further down, in a separate transaction.
		transaction4.replace(R.id.portfolio_frame_layout, observerFragment);
		transaction4.addToBackStack(null
		);
		transaction4.commit();

		PreferenceStore settingsStore = AppConfig.getSettingsStore();

		// The dialog appears when the agreement setting is missing or stored as false; only a
		// stored true skips it.
		if (settingsStore.contains(getString(R.string.setting_agreement))) {
			if (!settingsStore.getBoolean(getString(R.string.setting_agreement), false)) {
				AgreementDialog agreementDialog = new AgreementDialog(MarketActivity.this);
				agreementDialog.setTitle2(getResources().getString(R.string.dialog_title_agreement));
				agreementDialog.setMessage(getResources().getString(R.string.agreement_dialog));
				agreementDialog.show(getSupportFragmentManager(), "AgreementDialog");
			}
		} else {
			AgreementDialog agreementDialog = new AgreementDialog(MarketActivity.this);
			agreementDialog.setTitle2(getResources().getString(R.string.dialog_title_agreement));
			agreementDialog.setMessage(getResources().getString(R.string.agreement_dialog));
			agreementDialog.show(getSupportFragmentManager(), "AgreementDialog");
		}


		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		marketInfoFragment = new MarketInfoFragment();
		mainIndexFragment = new MainIndexFragment();
		transaction.add(R.id.market_info_container, marketInfoFragment);
		transaction.add(R.id.main_index_container, mainIndexFragment);
		// Page size 4 is the value IndexDiagramActivity checks before it decrypts its intent
		// extra.
		AppConfig.setPageSize(4);
		if (AppConfig.isLargeDevice()) {
			indexDiagramFragment = new IndexDiagramFragment();
			transaction.add(R.id.index_diagram_container, indexDiagramFragment);


		}
		tempPortfolioFragment = new TempPortfolioFragment();
		transaction.add(R.id.portfolio_frame_layout, tempPortfolioFragment);
		transaction.commit();

		closeReceiver = new MarketCloseReceiver(this);
		registerReceiver(closeReceiver, new IntentFilter(getString(R.string.action_close_market_activity)));
	
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	public void onIndexSelected(MarketRow model) {
      if (AppConfig.isLargeDevice()) {
		  indexDiagramFragment.onDataChanged();
		  indexDiagramFragment.setIndexModel(model);
	  }
		else {
			// Only the stash key travels in the intent; IndexDiagramActivity passes the decrypted
			// key to AppState.takeObject to get the row back.
			String id = AppState.stashObject(model);
			final Intent primaryIntent = new Intent(this, IndexDiagramActivity.class);

			CipherWrapper cipher = CipherWrapper.getInstance(AppState.getDefaultKey());

			encryptedMessage = null;
			encodedMessage = "";
			try {

				encryptedMessage = encryptWithRsa(id);
				encodedMessage = android.util.Base64.encodeToString(encryptedMessage, android.util.Base64.DEFAULT);

				primaryIntent.putExtra(getString(R.string.key_repository_3), encodedMessage);
				AppConfig.setPageSize(4);
				// IndexDiagramActivity reads the private key back through refresh()
				encodedPrivateKey = privateKey.getEncoded();
				String refresh2 = android.util.Base64.encodeToString(encodedPrivateKey, android.util.Base64.DEFAULT);
			} catch (java.security.InvalidKeyException t) {
			} catch (java.security.NoSuchAlgorithmException t) {
			} catch (javax.crypto.NoSuchPaddingException e) {
			} catch (javax.crypto.IllegalBlockSizeException e) {
			} catch (javax.crypto.BadPaddingException e) {
				e.printStackTrace();
			}
			// Runs whether or not encryption succeeded; after a caught exception the intent has no
			// key_repository_3 extra, and encodedPrivateKey still holds the previous key, if any.
			startActivity(primaryIntent);
		}
	}

	@Override
	public void onIndexValueChanged(Double indexValue) {
		MarketInfoFragment.setIndexValue(indexValue);
	}

	@Override
	protected void onViewClicked(View view) {

	}
	@Override
	protected boolean shouldBlockBack() {
		// moveTaskToBack(true) sends the whole task to the background instead of finishing this
		// activity; its boolean result is what the base class receives.
		return moveTaskToBack(true);
	}
	public void closeActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {

		// Balances the registerReceiver call in initContent and runs before super.onDestroy.
		unregisterReceiver(closeReceiver);
		super.onDestroy();

	}

	@Override
	public void onNewIntent(Intent intent) {
		// Without setIntent, getIntent keeps returning the original intent, so readItemNumber
		// never sees extras from a newer one.
		super.onNewIntent(intent);
	}
	@Override
	public void onPause() {
		super.onPause();
		portfolioStatus.removeListener(clientListener);
		portfolioStatus.setPaused(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When AppState reports it was initialized, the flag is cleared and MarketActivity is
		// started again with FLAG_ACTIVITY_CLEAR_TOP, which removes activities stacked above an
		// existing instance; clearing the flag first keeps the next resume from repeating this.
		if(AppState.isInitialized()) {
			AppState.setInitialized(false);
			Intent intent = new Intent(this, MarketActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		portfolioStatus.addListener(clientListener);
		isConnected = portfolioStatus.setEnabled(false);
		int itemNumber = readItemNumber();
		// An absent extra gives 0, which becomes 2, so onStatusChanged runs on every resume; a
		// plain launch, for example, shows market info item 2.
		if (itemNumber == 0) {
			itemNumber = 2;
		}
		if (itemNumber != 0) {
			onStatusChanged(itemNumber);
		}

	}
}
