/*
 * CheckBox that swaps its default typeface for a font loaded from the app's assets, using the file
 * name AppConfig supplies, so every constructor path ends with the same font.
 */
package com.telvevan.trading.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.telvevan.trading.core.AppConfig;

public class CCheckBox extends CheckBox {

	public CCheckBox(Context context) {
		super(context);
		applyTypeface();
	}

	public CCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}
	
	private void applyTypeface() {
		// A new Typeface is built from the asset file each time a checkbox is constructed; nothing
		// is cached here.
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), AppConfig.getFontName());
		setTypeface(typeface);
	}
}
