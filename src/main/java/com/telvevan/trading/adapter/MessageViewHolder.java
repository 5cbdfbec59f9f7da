/*
 * Caches the icon, title and date views of one message row, which is stored as the row's tag.
 */
package com.telvevan.trading.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView date;
}
