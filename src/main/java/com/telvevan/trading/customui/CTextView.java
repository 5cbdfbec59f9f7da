/*
 * TextView that swaps its default typeface for a font loaded from the app's assets, using the file
 * name AppConfig supplies, in every constructor.
 */
package com.telvevan.trading.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvevan.trading.core.AppConfig;

public class CTextView extends TextView {

	public CTextView(Context context) {
		super(context);
		applyTypeface();
	}

	public CTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}
	
	private void applyTypeface() {
		// A new Typeface is built from the asset file for each instance; nothing is cached here.
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), AppConfig.getFontName());
		setTypeface(typeface);
	}
}
