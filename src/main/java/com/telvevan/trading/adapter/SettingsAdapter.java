/*
 * Shows an array of label strings as a settings list, one row per string, and highlights the row
 * at selectedPosition. Rows are recycled through a SettingsViewHolder kept as the row's tag.
 * getItem returns null and every id is 0, so row data comes only from the array.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevan.trading.R;

public class SettingsAdapter extends BaseAdapter {
    private int selectedPosition = -1;
    private String[] items;
    private Context context;

    public SettingsAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Stores the index, where -1 means none, and triggers a redraw so the backgrounds update.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * A null array counts as an empty list, giving zero rows.
     */
    public int getCount() {
        if (items != null) {
            return items.length;
        }
        return 0;
    }

    public Object getItem(int pos) {
        return null;
    }

    public long getItemId(int pos) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SettingsViewHolder itemHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.setting_list_item, null);
            itemHolder = new SettingsViewHolder();
            itemHolder.label = (TextView) convertView.findViewById(R.id.itemText);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (SettingsViewHolder) convertView.getTag();
        }
        itemHolder.label.setText(items[position]);

        // Both branches set a shadow background, so each recycled row gets the one that matches
        // its position.
        if (selectedPosition != -1 && selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.im_list_item_select_shadow);
        } else {
            convertView.setBackgroundResource(R.drawable.im_list_item_shadow_bg);
        }
        return convertView;
    }
}
