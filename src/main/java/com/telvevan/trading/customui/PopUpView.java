/*
 * Activity shown as a pop-up list of choices. The intent carries encrypted keys; after decryption
 * they look up, in AppState, a list of labels and an optional list of enabled flags. One clickable
 * row is inflated per label. Tapping a row returns its position as the activity result, and
 * touching up outside the window closes the pop-up without returning a result.
 */
package com.telvevan.trading.customui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.util.crypto.CipherWrapper;

import java.util.List;

import org.bouncycastle.crypto.CryptoException;

public class PopUpView extends Activity implements View.OnClickListener {

	private LinearLayout itemContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_layout);
		
		// The same wrapper decrypts the title and both repository keys, so all three intent extras
		// must be encrypted under the AppState default key.
		CipherWrapper wrapper = CipherWrapper.getInstance(AppState.getDefaultKey());
		if (getIntent() != null) {
			Intent intent = getIntent();
			try {
				// If decryption throws CryptoException or yields null, the layout's own title stays.
				String title = wrapper.decryptToString(intent.getByteArrayExtra(getString(R.string.key_dialog_title)));
				if (title != null) {
					TextView text = (TextView) findViewById(R.id.title);
					text.setText(title);
				}
			} catch (CryptoException cryptoException) {
				//ignore exception...
			}
			
			// If the first decryption throws, repositoryKey stays null and that null is what
			// takeObject receives.
			String repositoryKey = null;
			try {
				repositoryKey = wrapper.decryptToString(intent.getByteArrayExtra(getString(R.string.key_repository_1)));
			} catch (CryptoException cryptoException) {
				//ignore exception...
			}
			List<String> labels = (List<String>) AppState.takeObject(repositoryKey);
			try {
				// This reuses repositoryKey. If this decryption throws, the variable still holds
				// the labels key, and that key is used for the second lookup.
				repositoryKey = wrapper.decryptToString(intent.getByteArrayExtra(getString(R.string.key_repository_2)));
			} catch (CryptoException cryptoException) {
				//ignore exception...
			}
			List<Boolean> enables = (List<Boolean>) AppState.takeObject(repositoryKey);
			
			itemContainer = (LinearLayout) findViewById(R.id.itemContainer);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
			// The container's height grows with the number of rows: for example, 3 labels with
			// dialog_height at 48 px give 144 px.
			layoutParams.height = labels.size() * getResources().getDimensionPixelSize(R.dimen.dialog_height);
			if (labels.size() > 0) {
				int index = 0;
				for (String text : labels) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = getResources().getDimensionPixelSize(R.dimen.popup_item_marginLeft);
					params.rightMargin = getResources().getDimensionPixelSize(R.dimen.popup_item_marginRight);
					params.topMargin = getResources().getDimensionPixelSize(R.dimen.popup_item_marginTop);
					params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.popup_item_marginBottom);
					
					View itemLayout = View.inflate(PopUpView.this, R.layout.popup_item_layout, null);
					TextView textView = (TextView) itemLayout.findViewById(R.id.text);
					textView.setText(text);
					itemLayout.setOnClickListener(PopUpView.this);
					// The zero-based position is stored as the tag so that onClick can send it
					// back as the result.
					itemLayout.setTag(Integer.valueOf(index));
					// Flags are matched to rows by position. When there are fewer flags than
					// labels, or no flag list at all, the remaining rows keep their default
					// enabled state.
					if (enables != null && index < enables.size()) {
						itemLayout.setEnabled(enables.get(index).booleanValue());
						textView.setEnabled(enables.get(index).booleanValue());
					}
					itemContainer.addView(itemLayout, params);
					index ++;
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!"null".equalsIgnoreCase(String.valueOf(event.getAction()))) {
			// Only the release of a touch is checked. If it falls outside the decor view's hit
			// rectangle, the activity finishes without calling setResult.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Rect rect = new Rect(0 ,0, 0, 0);
				getWindow().getDecorView().getHitRect(rect);
				if (!rect.contains((int) event.getX(), (int) event.getY())) {
					finish();
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		if (view.getTag() != null) {
			// The tag is the row's position, so the caller reads the index of the chosen label
			// from this extra.
			intent.putExtra(getString(R.string.key_return_value), (Integer) view.getTag());
		}
		// RESULT_OK is sent even when no tag is present, in which case the intent carries no
		// index.
		setResult(RESULT_OK, intent);
		finish();
	}
}
