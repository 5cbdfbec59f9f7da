/*
 * Shows brokers as rows with a name and a logo, highlighting one selected row. Each logo comes
 * from the broker's cached image. When none is cached, getView starts one BrokerLogoLoader for
 * that position. The loader later stores the image and calls notifyDataSetChanged, so the row is
 * rebound with the bitmap. The logoRequested flags keep a position from starting a second load
 * while rows are rebound.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.model.broker.BrokerInfo;

import java.util.List;

public class BrokerAdapter extends BaseAdapter {

    private List<BrokerInfo> brokers;
    private Context context;
    /**
     * One flag per position, sized from the list at construction; set once a logo load has started
     * for that index.
     */
    private boolean[] logoRequested;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public BrokerAdapter(List<BrokerInfo> brokers, Context context){
        this.brokers = brokers;
        this.logoRequested = new boolean[brokers.size()];
        this.context = context;
    }

    /**
     * Stores the new selection and redraws, so the old and new rows swap backgrounds.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brokers != null ? brokers.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return brokers.get(index);
    }

    @Override
    public long getItemId(int i) {
        // The broker code doubles as the row id.
        return brokers.get(i).getBrokerCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BrokerItemHolder holder;
        if(view == null) {
            view = View.inflate(context, R.layout.broker_item_layout, null);
            holder = new BrokerItemHolder();
            holder.nameView = (TextView) view.findViewById(R.id.brokerNameTextView);
            holder.logoView = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (BrokerItemHolder)view.getTag();
        }

        if(selectedPosition != -1 && selectedPosition == i) {
            view.setBackgroundResource(R.drawable.im_list_item_select_bg);
        } else {
            view.setBackgroundResource(R.drawable.im_list_item_bg);
        }

        BrokerInfo broker = brokers.get(i);
        holder.nameView.setText(broker.getName());
        Bitmap bmp = broker.brokerImage(context);
        if(bmp != null) {
            holder.logoView.setImageBitmap(bmp);
        } else {
            // The flag is set before the task starts, so later binds of the same position while
            // the load runs do not start another.
            if(!logoRequested[i]) {
                logoRequested[i] = true;
                new BrokerLogoLoader(this, broker).execute();
            }
        }
        return view;
    }
}
