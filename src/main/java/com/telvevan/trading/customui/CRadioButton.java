/*
 * RadioButton that loads the AppConfig font from assets in every constructor, so all instances
 * share one typeface source whether they are built from XML or in code.
 */
package com.telvevan.trading.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.telvevan.trading.core.AppConfig;

public class CRadioButton extends RadioButton {

	public CRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface(context);
	}

	public CRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(context);
	}

	public CRadioButton(Context context) {
		super(context);
		applyTypeface(context);
	}
	
	/**
	 * This uses the context passed to the constructor rather than getContext() to reach the
	 * assets.
	 */
	private void applyTypeface(Context context) {
		Typeface face = Typeface.createFromAsset(context.getAssets(), AppConfig.getFontName());
		setTypeface(face);
	}
}
