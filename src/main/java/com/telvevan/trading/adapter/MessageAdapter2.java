package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.model.messages.Messages;

import java.util.List;

/**
 * Binds messages as rows with a read or unread letter icon, a title and a date.
 */
public class MessageAdapter2 extends BaseAdapter {

    private List<Messages> messages;
    private Context context;
    private int selectedPosition = -1;

    public MessageAdapter2(List<Messages> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }


    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Updates only the icon of an already drawn row. The message's own read flag is not changed,
     * so the next getView draws the icon from isRead() again.
     */
    public void markAsRead(ListView listView, int position) {
        // getChildAt takes an index among visible children, so the list position is shifted by the
        // first visible position, e.g. position 12 with first visible 10 gives child 2.
        View v = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (position >= listView.getFirstVisiblePosition()
                && position <= listView.getLastVisiblePosition()) {
            MessageViewHolder2 holder = (MessageViewHolder2) v.getTag();
            holder.icon.setImageResource(R.drawable.im_open_letter);
        }

    }


    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder2 holder;

        if (convertView == null){
            convertView = View.inflate(context, R.layout.message_item_layout, null);
            holder = new MessageViewHolder2();
            holder.icon = (ImageView) convertView.findViewById(R.id.messageIcon);
            holder.title = (TextView) convertView.findViewById(R.id.messageTitle);
            holder.date = (TextView) convertView.findViewById(R.id.messageDate);
            convertView.setTag(holder);
        }else{
            holder = (MessageViewHolder2) convertView.getTag();
        }

        Messages item = messages.get(position);
        // Both branches set the icon, so a recycled view never shows the previous message's state.
        if(item.isRead()){
            holder.icon.setImageResource(R.drawable.im_open_letter);
        } else {
            holder.icon.setImageResource(R.drawable.im_close_letter);
        }

        holder.title.setText(item.getTitle());
        holder.date.setText(item.getDate());

        // Both branches set a background, so a recycled view never keeps another row's highlight.
        if (selectedPosition != -1 && selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.bg_list_item_select);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_list_item);
        }

        return convertView;
    }
}
