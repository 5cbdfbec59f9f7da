/*
 * Binds a list of market index rows to list item views, showing each row's title, last value,
 * change value and change percent. getView reuses recycled rows through an IndexItemHolder stored
 * as the view tag. It colors the two change fields by the row's price sign and rounds each number
 * to two decimals before display. setSelectedPosition picks the row drawn with the highlighted
 * background, with -1 meaning none. Default text colors are captured from freshly inflated rows
 * and shared across all rows, so unsigned items can be reset after reuse.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.util.ResourceHelper;
import com.telvevan.trading.util.ResourceType;
import com.telvevan.trading.util.TextColorUtil;
import com.telvevan.trading.model.market.MarketRow;

import java.util.List;

public class IndexListAdapter extends BaseAdapter {

    Context context;
    List<MarketRow> indexItems;

    private int negativeColor;
    private int positiveColor;
    /**
     * Text colors of a freshly inflated row, captured in getView before any recoloring; both stay
     * null until the first row is inflated.
     */
    private ColorStateList defaultChangePercentColor;
    private ColorStateList defaultChangeValueColor;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    private int selectedBackground;
    private int background;

    public IndexListAdapter(Context context, List<MarketRow> indexItems) {
        this.indexItems = indexItems;
        this.context = context;

        // Colors are resolved from resources once per adapter, while the backgrounds are kept as
        // drawable resource ids and applied to each row in getView.
        negativeColor = context.getResources().getColor(R.color.cl_negative);
        positiveColor = context.getResources().getColor(R.color.cl_positive);

        selectedBackground = R.drawable.bg_list_item_select;
        background = R.drawable.bg_list_item;

    }


    /**
     * Used by getItem and getView; an out-of-range index makes List.get throw
     * IndexOutOfBoundsException.
     */
    public MarketRow getItemAt(int index){
        return indexItems.get(index);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding all rows clears the old highlight and draws the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return indexItems != null ? indexItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IndexItemHolder holder;

        if (convertView == null){

            convertView = View.inflate(context, R.layout.index_list_item, null);

            holder = new IndexItemHolder();
            holder.changePercent = (TextView) convertView.findViewById(R.id.txt_change_percent);
            holder.changeValue  = (TextView) convertView.findViewById(R.id.txt_change_value);
            holder.lastValue = (TextView) convertView.findViewById(R.id.txt_last_value);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            // Read right after inflation, before any sign color is applied, so they hold the
            // layout's own colors.
            defaultChangePercentColor = holder.changePercent.getTextColors();
            defaultChangeValueColor = holder.changeValue.getTextColors();
            convertView.setTag(holder);
        }else{
            // A recycled row already carries its holder from the branch above, so no view lookups
            // are repeated.
            holder = (IndexItemHolder) convertView.getTag();
        }

        MarketRow item = getItemAt(position);
        double changePercent = getItemAt(position).getChangePercent();
        // NEGATIVE and POSITIVE set a color; any other sign restores the layout's default
        // color.
        if (item.getSign() == PriceSign.NEGATIVE) {
            new TextColorUtil(holder.changePercent, negativeColor);
            new TextColorUtil(holder.changeValue, negativeColor);
        } else if (item.getSign() == PriceSign.POSITIVE) {
            new TextColorUtil(holder.changePercent, positiveColor);
            new TextColorUtil(holder.changeValue, positiveColor);
        } else if (defaultChangePercentColor != null) {
            holder.changePercent.setTextColor(defaultChangePercentColor);
            holder.changeValue.setTextColor(defaultChangeValueColor);
        }

        // Rounds to two decimals, e.g. -1.236 gives Math.round(-123.6) = -124, then -1.24. The
        // percent is shown without its sign, which the color alone carries, while the change value
        // keeps its sign.
        double iitemChangePercent = Math.round(changePercent *100.00) / 100.00;
        holder.changePercent.setText(String.valueOf(Math.abs(iitemChangePercent)));
        double itemChangeValue = Math.round(getItemAt(position).getChangeValue()* 100.00) / 100.00;
        holder.changeValue.setText(NumberFormatter.format(String.valueOf(itemChangeValue)));
        double itemLastValue = Math.round(getItemAt(position).getLastValue()* 100.00) / 100.00;
        holder.lastValue.setText(NumberFormatter.format(itemLastValue + ""));

        // The title is stored as a string resource name
        int resId = ResourceHelper.getResourceId(context, getItemAt(position).getTitleKey(),
                ResourceType.toTypeName(ResourceType.String));
        // Any id above zero counts as found; otherwise the title is cleared so a recycled row
        // never shows the previous item's title.
        if (resId > 0) {
           holder.title.setText(context.getResources().getString(resId));
        } else {
           holder.title.setText("");
        }

        // A background is set in both branches so a recycled row does not keep an earlier
        // highlight.
        if (selectedPosition != -1 && selectedPosition == position) {
            convertView.setBackgroundResource(selectedBackground);
        } else {
            convertView.setBackgroundResource(background);
        }


        Log.d("changePercent",""+itemChangeValue);
        Log.d("lastValue",""+itemLastValue);

        return convertView;
    }
}
