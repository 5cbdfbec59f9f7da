/*
 * Shows a titled list of tappable rows, one per item, in a borderless dialog that a touch outside
 * cancels. Each row carries its index as its tag. A tap dismisses the dialog and reports that
 * index through onItemSelected, while cancelling reports through onConfirm instead. The optional
 * enabledFlags list, matched to items by position, can disable rows one by one. An instance
 * recreated by the framework has no items and closes itself.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.fragment.base.BaseDialog;

import java.util.List;

public class PopupDialog extends BaseDialog {

    private String title;
    private List<String> items;
    /**
     * May be null or shorter than items; rows without a matching flag keep their default enabled
     * state.
     */
    private List<Boolean> enabledFlags;
    private IndexDialogListener listener;
    private LinearLayout itemContainer;

    public PopupDialog(String title, List<String> items, List<Boolean> enabledFlags, IndexDialogListener listener) {
        this.title = title;
        this.items = items;
        this.listener = listener;
        this.enabledFlags = enabledFlags;
    }

    /**
     * Used when the framework recreates the dialog. Its items and listener aren't kept, so
     * createView then closes it.
     */
    public PopupDialog() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (items == null)
            return closeRecreated();
        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // makes the dialog transparent
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        View popup = inflater.inflate(R.layout.popup_layout, container, false);
        ((TextView) popup.findViewById(R.id.title)).setText(title);
        itemContainer = (LinearLayout) popup.findViewById(R.id.itemContainer);

        ((LinearLayout.LayoutParams) itemContainer.getLayoutParams()).height = getResources().getDimensionPixelSize(R.dimen.dialog_height) * items.size();

        // The container height was set just above to one dialog_height per item, so 3 items at 48
        // px give 144 px. With no items it is 0 and this loop is skipped.
        if (items.size() > 0) {
            int i = 0;
            for (String item : items) {
                // Each row gets its own layout params, with margins from the popup item
                // dimensions.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.popup_item_marginLeft);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.popup_item_marginRight);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.popup_item_marginTop);
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.popup_item_marginBottom);

                View view = View.inflate(activity, R.layout.popup_item_layout, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(item);
                view.setOnClickListener(this);
                // The position stored as the tag is what onViewAction reads back as the selected
                // index.
                view.setTag(i);

                // Example: 4 items and 2 flags set rows 0 and 1 from the flags and leave rows 2
                // and 3 unchanged.
                if (enabledFlags != null && i < enabledFlags.size()) {
                    view.setEnabled(enabledFlags.get(i));
                    text.setEnabled(enabledFlags.get(i));
                }
                itemContainer.addView(view, params);
                i++;
            }
        }
        return popup;
    }

    @Override
    protected LogBuffer resolveAction(View viewAction) {
        return null;
    }

    @Override
    protected void onViewAction(View view) {
        // Dismissing does not go through onCancel, so a picked item never also triggers onConfirm.
        dismiss();
        int index = (Integer) view.getTag();
        listener.onItemSelected(index);
    }

    @Override
    protected void onMessage(Message msg) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached on a touch outside or a back press; the listener hears onConfirm before the base
        // cancel runs.
        listener.onConfirm();
        super.onCancel(dialog);
    }
}
