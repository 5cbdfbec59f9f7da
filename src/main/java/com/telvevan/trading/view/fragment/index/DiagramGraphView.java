/*
 * Line graph for the index chart whose axis labels show x values as zero-padded minutes and
 * seconds and y values with two decimals.
 */
package com.telvevan.trading.view.fragment.index;

import android.content.Context;

import com.jjoe64.graphview.LineGraphView;
import com.telvevan.trading.view.fragment.base.TransactionFragment;

import java.text.DecimalFormat;

public class DiagramGraphView extends LineGraphView {

	final TransactionFragment fragment;

	public DiagramGraphView(TransactionFragment owner, Context context, String title) {
		super(context, title);
		fragment = owner;
	}

	@Override
	protected String formatLabel(double value, boolean isValueX) {
		StringBuffer label = new StringBuffer();
		if (isValueX) {
			// The int cast applies before dividing, so 125.7 gives minute 2 and second 5, printed
			// as 02:05; a y value of 3.14159 prints as 03.14.
			int minute = (int) value / 60;
			int second = (int)value % 60;
			DecimalFormat defaultFormatter = new DecimalFormat("00");
			label.append(defaultFormatter.format(minute)).append(":").append(defaultFormatter.format(second));
		} else
			label.append(new DecimalFormat("00.00").format(value));
		return label.toString();
	}
	
}
