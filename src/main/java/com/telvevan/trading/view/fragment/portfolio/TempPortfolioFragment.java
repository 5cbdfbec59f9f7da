/*
 * Requests PortfolioRow data through PortfolioService for the current broker and customer, but
 * only on large devices. There, createView binds the views, builds the request object in
 * initPortfolio and runs a StreamWorker on a new thread. The result comes back to
 * onResponseSuccess, which stores the rows. A static initializer builds one PortfolioRow per
 * streamNames entry and one PortfolioSubscription over that list, so every instance shares the
 * same rows. On other devices only the layout is inflated.
 */
package com.telvevan.trading.view.fragment.portfolio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.message.ErrorMessage;
import com.telvevan.trading.model.portfolio.PortfolioRow;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.portfolio.PortfolioService;
import com.telvevan.trading.service2.FavoriteStockService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionListFragment;
import com.telvevan.trading.view.fragment.order.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TempPortfolioFragment extends TransactionListFragment
		implements RefreshListener {

	private Handler handler;
	private ImageView statusLed;
	private ListView listView;
	private ErrorMessage portfolio;
	private StreamWorker subscriptionTask;

	private FavoriteStockService quoteSource;
	private List<PortfolioRow> portfolioItems;

	/**
	 * These are static, so every instance shares them; subscriber and host2 are reassigned on each
	 * attach.
	 */
	public static LightstreamerController subscriber;
	public static PortfolioSubscription subscription;
	public static PortfolioHost host2;

	private static final String[] emptyNames = new String[20];
	private static final String[] priceFields = {
			"LastTradedPrice",
			"PriceVar",
			"ClosingPrice",
			"BestBuyLimitPrice_1",
			"BestSellLimitPrice_1",
			"YesterdayPrice" };

	private static byte[] keyBytes = (byte[]) null;
	private static String keyText = "";
	private String pendingKey = "";
	private String keyPrefix = "";
	private String keyValue = "";

	private static ArrayList<PortfolioRow> portfolioStocks = null;

	private boolean ready = false;

	/**
	 * Every entry is the same string; the static initializer passes each entry and its index to a
	 * new PortfolioRow.
	 */
	private static final String[] streamNames = { "_lightrlc", "_lightrlc",
			"_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
			"_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
			"_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
			"_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc","_lightrlc","_lightrlc",
			"_lightrlc" };

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		// The handler is created on the thread running onCreate, so anything posted to it runs on
		// that thread's looper.
		handler = new Handler();

	}

	@Override
	protected View createView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.portfolio_layout, container,
				false);
		// On other devices listView, statusLed and portfolio stay null and no request is started.
		if (AppConfig.isLargeDevice()) {
			listView = (ListView) view.findViewById(android.R.id.list);

			statusLed = (ImageView) view.findViewById(R.id.portfolioLSStatus);

			quoteSource = AppConfig.getStockManager().getFavoriteStockService();

			// This must run before startSubscription, which passes portfolio to the
			// PortfolioService.
			initPortfolio();

			startSubscription();
		}

		return view;
	}

	private void startSubscription() {
		try {

			// The 1 here is the same serviceType value onResponseSuccess acts on. If construction
			// throws ServiceException, no thread starts and no error is shown.
			subscriptionTask = new StreamWorker(activity,
					new PortfolioService(getResources(), portfolio),
					messageHandler, 1);

			new Thread(subscriptionTask).start();

		} catch (ServiceException ex) {
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		subscriber = AppConfig.portfolioView;

		// If the activity does not implement PortfolioHost, the cast throws, the exception is
		// caught, and host2 keeps its previous value, which is null after onDetach.
		try {
			host2 = (PortfolioHost) activity;
		} catch (ClassCastException ex) {

		}
	}

	@Override
	public void onError(int position) {
	}

	@Override
	public void refresh() {
	}

	@Override
	protected void onRowClicked(ListView listView, View view, int position) {
	}

	@Override
	protected void onResponseSuccess(ServiceRequest request, int serviceType) {
		// Responses on small devices, or for any other service type, are ignored.
		if (AppConfig.isLargeDevice()
				&& serviceType == 1) {
			try {
				portfolioItems = (List<PortfolioRow>) request.readResponse();

				// A null or empty list leaves the selected stock id unchanged; otherwise the first
				// row's stock id is used.
				if (portfolioItems != null && portfolioItems.size() != 0) {
					AppConfig.setSelectedStockId(portfolioItems.get(0).getStockId());
				}

			} catch (ResponseParseException ex) {
				// Clearing the field on a parse error stops rows from an earlier response from
				// staying in portfolioItems.
				portfolioItems = null;
				DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
			}
		}
	}

	@Override
	protected void onResponseFailure(ServiceRequest request, int serviceType) {
	}

	@Override
	protected void onConnectionFailed(int operation, int serviceType) {
		// The dialog is shown for any operation and service type.
		DialogFactory.createErrorDialog(activity,
				getString(R.string.in_err_network_problem), null).show();
	}

	@Override
	protected void showResponseError(ServiceRequest r, int requestType) {
		super.showResponseError(r, requestType);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the static field no longer refers to the activity this fragment has left.
		host2 = null;
	}

	protected void initPortfolio() {
		// Built from the broker and customer ids held in AppState, so both must be set before
		// createView runs on a large device.
		portfolio = new ErrorMessage(AppState.getBroker().getBrokerId(), AppState
				.getCustomer().getCustomerId());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	static {
		// Runs once when the class is initialized; the static list and the subscription hold the
		// same row objects.
		portfolioStocks = new ArrayList<PortfolioRow>(streamNames.length);

		for (int i = 0; i < streamNames.length; i++) {
			portfolioStocks.add(new PortfolioRow(streamNames[i], i));
		}
		subscription = new PortfolioSubscription(portfolioStocks);

	}

}
