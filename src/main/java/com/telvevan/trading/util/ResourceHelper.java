package com.telvevan.trading.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Resources looked up by their computed names.
 */
public class ResourceHelper {

	/**
	 * 0 when no resource of that name and type exists.
	 */
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name.trim(), type, context.getPackageName());
	}

	public static void toggleKeyboard(Activity activity) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
