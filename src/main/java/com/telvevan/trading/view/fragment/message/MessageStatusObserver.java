package com.telvevan.trading.view.fragment.message;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.lightstreamer.client.ItemUpdate;
import com.lightstreamer.client.Subscription;
import com.telvevan.trading.view.fragment.portfolio.ItemListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * ItemUpdate listener feeding the message status views, based on Lightstreamer
 * subscription data.
 */
public class MessageStatusObserver extends ItemListener {
	String currentField;
	String currentValue;
	private Subscription subscription;

	// TextViews holding the field values, keyed by field name
	HashMap<String, TextView> views = null;

	// map recalling the update tasks that are currently scheduled
	private HashMap<String, MessagePopupTask> pendingUpdates = new HashMap<String, MessagePopupTask>();

	String[] numericFields;
	String[] textFields;

	// used to notify field updates to the user interface thread
	private Handler handler;

	/**
	 * Instantiates an event listener to feed the message status views.
	 *
	 * @param numericFields
	 *            the names of the numeric fields.
	 * @param textFields
	 *            the names of the other fields.
	 * @param handler
	 *            an handler used to notify field updates to the application
	 *            UI thread.
	 * @param orderList
	 *            the views to be fed, keyed by field name.
	 */
	public MessageStatusObserver( String[] numericFields,String[] textFields, Handler handler,
			HashMap<String, TextView> orderList) {
		super("ObserverMessageStatus");

		this.numericFields = numericFields ;

		this.textFields = textFields;
		// numericFields is read at the same index, so it must have at least as many entries as
		// textFields.
		for (int i = 0; i < textFields.length; i++) {

			Log.d("ObserverMessageOther:", textFields[i].toString());
			Log.d("ObserverMessageNumeric:", numericFields[i].toString());

		}
		this.handler = handler;
		views = orderList;


	}

	/**
	 * For each changed field among the given fields that has a view, cancels that field's pending
	 * follow-up, posts an immediate task with the new value and schedules a text-less follow-up. A
	 * field that is both numeric and text is handled in the text pass only.
	 */
	private void updateFields(ItemUpdate itemUpdate,String[] fields,boolean isNumeric) {


		boolean isSnapshot =  itemUpdate.isSnapshot();

		String itemName = itemUpdate.getItemName();

		// browse through all the changed fields
		for (Map.Entry<String, String> fieldNameChanged : itemUpdate
				.getChangedFields().entrySet()) {

			// currentField is shared with MessagePopupTask and read when the task runs on the UI
			// thread, so it then holds the field last processed, not necessarily the task's own.
			if (!Arrays.asList(fields).contains(fieldNameChanged.getKey())
					|| (isNumeric && Arrays.asList(textFields).contains(fieldNameChanged.getKey()))) {
				continue;
			}
			currentValue = fieldNameChanged.getValue();
			currentField = fieldNameChanged.getKey();

			// Scheduled updates of fields
			TextView view = views.get(currentField);
			if (view == null) {
				// ignore update for unrecognized fields
				continue;
			}
			double change = 0.0;
			// change stays 0.0 for snapshot updates, for text fields and when either value fails
			// to parse.
			if (!isSnapshot && isNumeric) {
				String oldValue = subscription.getValue(
						itemName, currentField);

				try {
					change = Double.parseDouble(currentValue) - Double.parseDouble(oldValue);
				} catch (NumberFormatException nfe) {
					Log.i("ObserverMessageStatus","*************************1111111111111**********************");
				}
			}

			// Cancel a possible previous pending update
			MessagePopupTask task = pendingUpdates.get(currentField);
			if (task != null) {
				task.cancel();
			}

			// Post a task for the received value right now and a follow-up
			// task after a short delay
			task = new MessagePopupTask(MessageStatusObserver.this, view, null,
					Color.GRAY);
			// Kept by field name so the next update to the same field can cancel this follow-up
			// before it runs.
			pendingUpdates.put(currentField, task);
			handler.post(new MessagePopupTask(MessageStatusObserver.this, view,
					currentValue, Color.RED));
			// Runs the follow-up 600 ms after the immediate task.
			handler.postDelayed(task, 600);


		}
	}

	/**
	 * Update Handler
	 */
	@Override
	public void onItemUpdate(ItemUpdate itemUpdate) {
		Log.d("observerUpdate", itemUpdate.getFields().toString());
		Log.d("observerUpdate", itemUpdate.getChangedFields().toString());

		super.onItemUpdate(itemUpdate);

		updateFields(itemUpdate, numericFields, true);
		updateFields(itemUpdate, textFields, false);
	
	}

	/**
	 * Unset the subscription object on end
	 */
	@Override
	public void onListenEnd(Subscription sub) {
		super.onListenEnd(sub);

		// After this, a non-snapshot numeric update would dereference a null subscription.
		this.subscription = null;

	}

	/**
	 * Set the subscription object on start and clear the fields on screen
	 */
	@Override
	public void onListenStart(Subscription sub) {
		super.onListenStart(sub);


		this.subscription = sub;



		// task to be executed in the user interface thread for clearing the
		// views
		handler.post(new ClearViewsTask(MessageStatusObserver.this));

	}

}
