/*
 * Lists the stocks whose name contains the query; a row's context menu then starts an activity for
 * the selected stock. Choosing a menu item stashes the stock through AppState.stashObject and
 * encrypts the returned string in encryptRsa with a freshly generated RSA key pair. It puts the
 * Base64 text into the intent under key_repository_1, and keeps the matching private key in a
 * static field that getPrivateKeyBytes returns. The diagram item starts StockDiagramActivity, and
 * the other items start StockTabActivity with a tab index. The query survives recreation through
 * onSaveInstanceState.
 */
package com.telvevan.trading.view.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.StockAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.view.activity.stock.StockDiagramActivity;
import com.telvevan.trading.view.activity.stock.StockTabActivity;
import com.telvevan.trading.view.fragment.base.BaseListFragment;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SearchFragment extends BaseListFragment {

	private List<Stock> allStocks;
	private List<Stock> matches;
	private int selectedIndex;
	private TextView messageView;
	private String query;
	private ListView listView;
	
	/**
	 * These statics are shared by all instances and are overwritten by each menu selection and
	 * each encryptRsa call.
	 */
	private static byte[] encryptedKey = null;

	private static byte[] encryptedBytes;
	private static Cipher cipher;
	private static PrivateKey privateKey;
	private static KeyPairGenerator keyGenerator;
	private static PublicKey publicKey;
	private static KeyPair keyPair;
	private static byte[] encodedPrivateKey;

	private static String encodedText = "";

	/**
	 * This constructor leaves query null; createView then reads the query from the saved state, if
	 * there is one.
	 */
	public SearchFragment() {
		allStocks = AppState.getStocks();
		matches = new ArrayList<Stock>();
	}

	public SearchFragment(String query) {
		this.query = query;
		allStocks = AppState.getStocks();
		matches = new ArrayList<Stock>();
	}

	private void showStocks(List<Stock> stocks) {
		listView.setAdapter(new StockAdapter(stocks, activity));
	}

	@Override
	protected View createView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// A query given to the constructor takes precedence over one saved in the bundle.
		if (query == null && savedInstanceState != null)
			query = savedInstanceState.getString("search_query");
		View view = inflater.inflate(R.layout.search_layout, container, false);

		listView = (ListView) view.findViewById(android.R.id.list);
		messageView = (TextView) view.findViewById(R.id.searchMessageTextView);
		// With no matches, the list gets no adapter and the message view is made visible instead.
		if (matchStocks()) {
			showStocks(matches);
		} else {
			messageView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Returns the encoded private key from the last menu selection whose encryption succeeded, or
	 * null if none has.
	 */
	public static byte[] getPrivateKeyBytes() {
		return encodedPrivateKey;
	}

	/**
	 * Makes a new 2048-bit RSA key pair on every call and encrypts the string's default-charset
	 * bytes with the public key. Input too long for the key makes doFinal throw.
	 */
	public static byte[] encryptRsa(String key) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// After each call, privateKey comes from that call's new pair, even if doFinal then
		// throws.
		keyGenerator = KeyPairGenerator.getInstance("RSA");
		keyGenerator.initialize(2048);
		keyPair = keyGenerator.genKeyPair();
		publicKey = keyPair.getPublic();
		privateKey = keyPair.getPrivate();

		cipher = Cipher.getInstance(StockTabActivity.RSA_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		encryptedBytes = cipher.doFinal(key.getBytes());
		return encryptedBytes;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that createView reads back.
		outState.putString("search_query", query);
	}

	@Override
	protected void onMessage(Message msg) {

	}

	@Override
	protected void onRowClicked(ListView listView, View view, int position) {
		view.showContextMenu();
		this.selectedIndex = position;

	}

	protected boolean matchStocks() {
		matches.clear();
		for (Stock stock : allStocks) {
			// A case-sensitive substring test on getName; an empty query matches every stock.
			if (stock.getName().contains(query))
				matches.add(stock);
		}
		return matches.size() != 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration lets showContextMenu in onRowClicked open the menu built by
		// onCreateContextMenu.
		registerForContextMenu(getListView());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// selectedIndex comes from onRowClicked and indexes matches, the list shown in createView.
		Stock selectedStock = matches.get(selectedIndex);
		CipherWrapper
				.getInstance(AppState.getDefaultKey());
		Intent intent;
		switch (item.getItemId()) {
		// Only id Menu.FIRST + 1, the diagramStockLabel item, opens StockDiagramActivity; every
		// other id falls to the default branch.
		case Menu.FIRST + 1:
			intent = new Intent(activity, StockDiagramActivity.class);

			String stockStr = AppState.stashObject(selectedStock);
			
			// Reset first, so a failed encryption leaves these empty rather than holding the
			// previous selection's values.
			encryptedKey = null;
			encodedText = "";
			try {

				// If this throws, the catch blocks swallow the exception and no extra is put.
				// encodedPrivateKey keeps its old value, but the activity is still started.
				encryptedKey = encryptRsa(stockStr);
				String encodedBytes = Base64.encodeToString(encryptedKey,
						Base64.DEFAULT);
				encodedText = encodedBytes;
				Log.d("**********Encode:*********", encodedText);
				Log.d("**********Encode size:**************", ""
						+ encodedText.length());
				intent.putExtra(getString(R.string.key_repository_1),
						encodedText);

				AppConfig.setPageSize(7);
				// Reads the private key generated by the encryptRsa call just above, which
				// overwrote the static field.
				encodedPrivateKey = privateKey.getEncoded();

				Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);

			} catch (InvalidKeyException e) {
			} catch (NoSuchAlgorithmException e) {
			} catch (NoSuchPaddingException e) {
			} catch (IllegalBlockSizeException e) {
			} catch (BadPaddingException e) {
			}

			
			startActivity(intent);
			return true;

		default:
			intent = new Intent(activity, StockTabActivity.class);

			String stockStr1 = AppState.stashObject(selectedStock);
			
			encryptedKey = null;
			encodedText = "";
			try {

				encryptedKey = encryptRsa(stockStr1);
				String encodedBytes = Base64.encodeToString(encryptedKey,
						Base64.DEFAULT);
				encodedText = encodedBytes;
				intent.putExtra(getString(R.string.key_repository_1),
						encodedText);
				AppConfig.setPageSize(7);
				encodedPrivateKey = privateKey.getEncoded();

				Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);

			} catch (InvalidKeyException e) {
			} catch (NoSuchAlgorithmException e) {
			} catch (NoSuchPaddingException e) {
			} catch (IllegalBlockSizeException e) {
			} catch (BadPaddingException e) {
			}

			
			// Maps the menu id to a tab index: Menu.NONE (0) and Menu.FIRST (1) give 0, Menu.FIRST
			// + 2 (3) gives 2, and any other id gives -1. For example, the detailStockLabel item,
			// id 3, sends 2.
			int tabIndex = 0;

			switch (item.getItemId()) {
			case Menu.NONE:
			case Menu.FIRST:
				tabIndex = 0;
				break;
			case Menu.FIRST + 2:
				tabIndex = 2;
				break;
			default:
				tabIndex = -1;
				break;
			}
			intent.putExtra(getString(R.string.key_repository_2), tabIndex);
			startActivity(intent);
			break;
		}

		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids run from Menu.NONE (0) to Menu.FIRST + 2 (3), and onContextItemSelected
		// branches on these ids.
		menu.setHeaderTitle("");
		menu.add(Menu.NONE, Menu.NONE, 0,
				getString(R.string.buySellStockLabel));
		menu.add(Menu.NONE, Menu.FIRST, 0,
				getString(R.string.supplyDemandStockLabel));
		menu.add(Menu.NONE, Menu.FIRST + 1, 0,
				getString(R.string.diagramStockLabel));
		menu.add(Menu.NONE, Menu.FIRST + 2, 0,
				getString(R.string.detailStockLabel));
	}
}
