/*
 * A SubscriptionController, created in onAttach or onCreate, is started in onResume and stopped in
 * onPause. Each onCreateView builds a new MessageStatusObserver over the shared map and handler,
 * then calls subscribe(). subscribe() builds a subscription that carries that observer, hands it
 * to the controller, and maps the field to the new TextView. onDestroyView detaches the observer
 * and removes the view from the map, so updates stop reaching the old view.
 */
package com.telvevan.trading.view.fragment.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lightstreamer.client.Subscription;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Shows streamed text from one Lightstreamer item in a single TextView, through its own map of
 * views keyed by field name.
 */
public class ObserverMessageFragment extends SherlockFragment {
    TextView messageTextView;
    private SubscriptionController updater;

    private Handler handler;

    /**
     * Shared with each MessageStatusObserver built here, so adding or removing an entry changes
     * where updates are written.
     */
    HashMap<String, TextView> textViews = new HashMap<String, TextView>();
    private MessageStatusObserver listener;

    /**
     * Written in onSaveInstanceState under "item_observer" and restored from there in
     * onCreateView.
     */
    int itemIndex = 0;

    public LightstreamerController portfolioManager;
    private Subscription subscription = null;
    /**
     * fieldNames and schemaFields go to the observer and subscriptionFields go to the
     * subscriptions; each holds the single field whose name is also the map key.
     */
    public final String[] fieldNames = {"TextMessage"};
    public final String[] schemaFields = {"TextMessage"};
    public final String[] subscriptionFields = {"TextMessage"};




    public void subscribe() {

        // Takes the current listener off any earlier subscription before that subscription is
        // replaced.
        if (subscription != null) {
            subscription.removeListener(listener);
        }
        // Read on every call, so the controller held in AppConfig at subscribe time is the one
        // used.
        portfolioManager = AppConfig.portfolioView;
        String itemName = "textmessage_lightrlc";
        Log.d("itemName******" , itemName );
        subscription = new Subscription("MERGE", itemName, subscriptionFields);
        subscription.setDataAdapter("TadbirLightRLC");
        if (subscription == null)
            subscription.setRequestedSnapshot("yes");
        // With the snapshot set to "no", only updates made after subscribing reach the view.
        subscription.setRequestedSnapshot("no");

        subscription.addListener(listener);

        // The subscription that carries the listener goes to the controller.
        updater.setSubscription(subscription);
        // The portfolio controller receives a separate Subscription with the same item and fields
        // and no listener attached.
        portfolioManager.addSubscription(new Subscription("MERGE", itemName, subscriptionFields));
        Log.d("updateLS", "ok");
        // The map is shared with the listener, so this is the view that updates are written to.
        textViews.put("TextMessage" , messageTextView);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("onnnnnAttach", "ok");
        // onAttach runs before onCreate, so the controller is normally created here; the null
        // check keeps a single instance across later calls.
        if (updater == null) {
            updater = new SubscriptionController();
        }
        updater.attach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Created before onCreateView, which passes it to each new observer.
        handler = new Handler();
        if (updater == null) {
            updater = new SubscriptionController();
        }
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

        // Restores the value written in onSaveInstanceState.
        if (savedInstanceState != null)
            itemIndex = savedInstanceState.getInt("item_observer");

		View view = inflater.inflate(R.layout.fragment_observer_message, container, false);

        messageTextView = (TextView) view.findViewById(R.id.tv_test);

        if (subscription != null) {
            subscription.removeListener(listener);
        }
        // One observer per created view, bound to the same map; the previous one was taken off the
        // subscription just above.
        listener = new MessageStatusObserver(fieldNames, schemaFields, handler, textViews);

        subscribe();

		return view;
	}



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener comes off first, then the map entry is removed, so no update reaches a
        // TextView that is going away.
        if (subscription != null) {
            subscription.removeListener(listener);
        }
        textViews.remove("TextMessage");
        messageTextView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("onnnnnDetach", "ok");
        try {
            // Clears the support Fragment's private child fragment manager field by reflection; if
            // the field is missing or cannot be set, the exception is ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d("onnnnnPause", "ok");
        // updater is created in onAttach or onCreate, so it is non-null by the time the fragment
        // pauses.
        updater.stop();

    }


    @Override
    public void onResume() {
        super.onResume();
        updater.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only itemIndex is written here, under the key that onCreateView reads.
        outState.putInt("item_observer", itemIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("onnnnnStart", "ok");
    }

}
