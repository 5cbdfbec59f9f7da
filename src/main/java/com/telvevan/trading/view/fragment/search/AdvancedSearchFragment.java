/*
 * Filters the stock list against the text in searchInput on a background thread. startSearch
 * clears the input, shows every stock and starts a SearchWorker that waits on lock. Each notify on
 * lock makes the worker filter the stocks and post the matches to messageHandler. onMessage then
 * shows them and keeps them in filteredStocks for row clicks. stopSearch sets searchCancelled
 * before notifying, so the worker exits. The package-private fields are shared with the worker and
 * the listener classes.
 */
package com.telvevan.trading.view.fragment.search;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.SearchStockAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.customui.CEditText;
import com.telvevan.trading.util.ResourceHelper;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.view.fragment.base.BaseListFragment;
import com.telvevan.trading.view.fragment.stock.StockDetailFragment;

import java.util.List;

public class AdvancedSearchFragment extends BaseListFragment {

	EditText searchInput;

	/**
	 * Tracks whether this fragment last turned the soft keyboard on; the editor-action and
	 * back-key listeners clear it when the keyboard goes away.
	 */
	boolean keyboardVisible = false;
	boolean searchCancelled = false;

	private ListView resultList;
	private Button cancelButton;
	private boolean hideCancel = false;
	private boolean searching = false;

	List<Stock> allStocks;
	private List<Stock> filteredStocks;
	Language language;

	/**
	 * The worker waits on this monitor; notifying it triggers one filtering pass, or ends the
	 * worker once searchCancelled is set.
	 */
	final Object lock = new Object();

	public AdvancedSearchFragment() {
	}

	public AdvancedSearchFragment(boolean hidCancel) {
		this.hideCancel = hidCancel;
	}

	@Override
	protected View createView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.search_fragment_layout,
				container, false);

		searchInput = (EditText) view.findViewById(R.id.searchValue);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput
				.setOnEditorActionListener(new SearchEditorActionListener(this));

		((CEditText) searchInput)
				.setKeyPreImeNotifier(new SearchKeyPreImeListener(this));

		resultList = (ListView) view.findViewById(android.R.id.list);
		cancelButton = (Button) view.findViewById(R.id.cancelSearch);

		if (!hideCancel)
			cancelButton.setOnClickListener(new CancelSearchClickListener(this));
		else
			hideCancelButton();

		// filteredStocks starts as the same list object as allStocks, so a row click before any
		// result arrives indexes the full list.
		allStocks = AppState.getStocks();
		filteredStocks = allStocks;

		language = AppConfig.newLocaleManager().getLanguage();

		return view;
	}

	public void startSearch() {

		// The searching flag stops repeated calls from starting a second worker thread.
		if (!searching) {
			// The flag must be reset before the thread starts, or the worker would see the old
			// true value and exit at once.
			searchCancelled = false;
			searchInput.setText("");
			resultList.setAdapter(new SearchStockAdapter(allStocks, activity,
					AppConfig.newLocaleManager().getLanguage()));
			new Thread(new SearchWorker(this)).start();

			searchInput.requestFocus();
			if (!keyboardVisible) {
				ResourceHelper.toggleKeyboard(activity);
				keyboardVisible = true;
			}

			searching = true;
			filteredStocks = allStocks;
		}
	}

	private void hideCancelButton() {

		LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) cancelButton
				.getLayoutParams();

		// Zero width plus INVISIBLE means the button takes no space; this cast requires its parent
		// to be a LinearLayout.
		buttonParams.width = 0;
		cancelButton.setLayoutParams(buttonParams);
		cancelButton.setVisibility(Button.INVISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onMessage(Message message) {
		// message.obj is the list built by SearchWorker; keeping it lets onRowClicked map a
		// position to the stock shown there.
		filteredStocks = (List<Stock>) message.obj;
		resultList.setAdapter(new SearchStockAdapter(filteredStocks, activity,
				AppConfig.newLocaleManager().getLanguage()));
	}

	/**
	 * The activity must implement SearchResultListener, or the cast in this method throws
	 * ClassCastException.
	 */
	@Override
	protected void onRowClicked(ListView listView, View view, int position) {
		((SearchStockAdapter) resultList.getAdapter()).setSelectedPosition(position);
		((SearchResultListener) activity).onStockSelected(filteredStocks
				.get(position));
	}

	public void stopSearch() {
		if (searching) {
			// The flag is set before the notify, so the woken worker sees it and leaves its loop.
			searchCancelled = true;

			synchronized (lock) {
				lock.notify();
			}
			if (keyboardVisible) {
				ResourceHelper.toggleKeyboard(activity);
				keyboardVisible = false;
			}
			searching = false;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		AppConfig.setSelectedStockId(((SearchStockAdapter) resultList.getAdapter())
				.getStock(position).getStockId());
		if (AppConfig.isLargeDevice()) {
			StockDetailFragment.subscribeStock();
		}
	}

	@Override
	public void onStop() {
		cancelSearch();
		super.onStop();
	}

	private void cancelSearch() {
		stopSearch();

		// notifyAll runs even when no search was active, waking any worker still waiting on lock.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

}
