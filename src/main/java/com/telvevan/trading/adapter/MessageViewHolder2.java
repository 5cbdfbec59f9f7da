/*
 * Package-private holder for one icon and two text views, title and date.
 */
package com.telvevan.trading.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder2 {
    public ImageView icon;
    public TextView title, date;
}
