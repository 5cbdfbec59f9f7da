/*
 * Shows a list of menu entries, each row with the entry's icon and title. Every getView call
 * inflates a new row rather than reusing convertView. The menuIcon and menuText fields are
 * reassigned on each call, so they refer only to the views of the row built most recently.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.menu.MenuItem2;

import java.util.List;

public class MenuAdapter extends BaseAdapter{
    private List<MenuItem2> menuItems;
    private Context context;
    TextView menuText;
    ImageView menuIcon;
    public MenuAdapter(List<MenuItem2> menuItems, Context context) {
        this.menuItems = menuItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return menuItems != null ? menuItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate a layout
        View view = View.inflate(context,R.layout.sm_listview_row, null);
        menuIcon = (ImageView) view.findViewById(R.id.menu_imageView);
        menuText = (TextView) view.findViewById(R.id.menu_textView);

        MenuItem2 item = menuItems.get(position);
        // getIcon supplies a drawable resource id for the image view.
        menuIcon.setImageResource(item.getIcon());
        menuText.setText(item.getTitle());

        return view;
    }
}
