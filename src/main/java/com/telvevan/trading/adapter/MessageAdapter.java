/*
 * Supplies list rows for private messages, one row per PrivateMessages item. Each row shows an
 * open or closed letter icon based on read state, the title, and the date reformatted for the
 * current app language, and the row at selectedPosition gets the selected background. Rows are
 * recycled through a MessageViewHolder stored as the row's tag, and markAsRead uses that holder to
 * change the icon of a visible row without rebinding it.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.util.date.DateCodec;
import com.telvevan.trading.model.messages.PrivateMessages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * Index of the highlighted row; -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private List<PrivateMessages> messages;

    private Context context;

    public MessageAdapter(List<PrivateMessages> messageList, Context context) {
        this.messages = messageList;
        this.context = context;
    }

    /**
     * Stores the selection and asks the list to redraw, so getView repaints both the old and the
     * new selected rows.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Turns the adapter position into a child index by subtracting the first visible position:
     * position 12 with position 10 first on screen gives child 2. Only the icon changes, and only
     * when the row is on screen. The PrivateMessages item is left alone, so on the next redraw
     * getView picks the icon from isRead again.
     */
    public void markAsRead(ListView messageListView, int pos) {
        View v = messageListView.getChildAt(pos - messageListView.getFirstVisiblePosition());

        if (pos >= messageListView.getFirstVisiblePosition()
                && pos <= messageListView.getLastVisiblePosition()) {
            MessageViewHolder item = (MessageViewHolder) v.getTag();
            item.icon.setImageResource(R.drawable.im_open_letter);
        }
    }

    @Override
    public int getCount() {
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int pos) {
        return messages.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder itemHolder;

        // A new row is inflated and its three views are cached in a holder set as its tag; a
        // recycled row reuses that holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.message_item_layout, null);
            itemHolder = new MessageViewHolder();
            itemHolder.icon = (ImageView) convertView.findViewById(R.id.messageIcon);
            itemHolder.title = (TextView) convertView.findViewById(R.id.messageTitle);
            itemHolder.date = (TextView) convertView.findViewById(R.id.messageDate);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (MessageViewHolder) convertView.getTag();
        }

        PrivateMessages item = messages.get(position);

        if (item.isRead()) {
            itemHolder.icon.setImageResource(R.drawable.im_open_letter);
        } else {
            itemHolder.icon.setImageResource(R.drawable.im_close_letter);
        }

        itemHolder.title.setText(item.getTitle());

        try {
            // Dates must match yyyy-MM-dd HH:mm:ss. Text that fails to parse is shown as it is.
            Date dateTimeMessage = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.getDate());
            // Persian uses DateCodec.formatPersian and English uses formatEnglish; for any other
            // language this branch sets no date text.
            if (AppState.getLanguage() == Language.LANGUAGE_FA) {
                itemHolder.date.setText(DateCodec.formatPersian(dateTimeMessage).toText());
            } else if (AppState.getLanguage() == Language.LANGUAGE_EN) {
                itemHolder.date.setText(DateCodec.formatEnglish(dateTimeMessage));
            }
        } catch (ParseException ex) {
            itemHolder.date.setText(item.getDate());
        }

        // Every bind sets a background, so a recycled row never keeps the selected look of an
        // earlier position.
        if (selectedPosition != -1 && selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.bg_list_item_select);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_list_item);
        }

        return convertView;
    }
}
