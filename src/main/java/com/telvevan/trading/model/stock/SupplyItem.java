/*
 * Keeps the five best sell levels (price, quantity and order count) of one streamed order-book
 * item and shows them in a list of order-book rows. A Lightstreamer update arrives through
 * applyUpdate, which parses changed fields into the level fields and then posts a SupplyBindTask
 * to the fragment's handler; that task finds the item's row with findHolder and calls bindHolder
 * to write the texts. Both applyUpdate and bindHolder are synchronized on the item, so a bind
 * never reads levels half-written by an update. The price, quantity, order count and side fields
 * form a separate plain value set used only through the constructors and accessors.
 */
package com.telvevan.trading.model.stock;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lightstreamer.client.ItemUpdate;
import com.telvevan.trading.adapter.OrderBookHolder;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.enums.Side;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.view.fragment.stock.StockSupplyViews;

public class SupplyItem {
    /**
     * Level values are nullable Doubles numbered 1 to 5; null means never received or last value
     * failed to parse, and bindHolder then leaves the matching view unchanged.
     */
    private Double bestSellOrderCount1;
    private Double bestSellOrderCount2;
    private Double bestSellOrderCount3;
    private Double bestSellOrderCount4;
    private Double bestSellOrderCount5;
    private Double bestSellPrice1;
    private Double bestSellPrice2;
    private Double bestSellPrice3;
    private Double bestSellPrice4;
    private Double bestSellPrice5;
    private Double bestSellQuantity1;
    private Double bestSellQuantity2;
    private Double bestSellQuantity3;
    private Double bestSellQuantity4;
    private Double bestSellQuantity5;
    /**
     * Name of the last update's item, stored before the selected-stock check in applyUpdate, so it
     * may name an item whose values were not accepted.
     */
    private String itemName;
    /**
     * Adapter position of this item's row; findHolder turns it into a child index of the list
     * view.
     */
    private int listPosition;
    private int price;
    boolean ls = false;
    private int quantity;
    private short orderCount;
    private Side side;
    private int highlightColor1 = Color.RED;
    private int highlightColor2 = Color.RED;
    private int highlightColor3 = Color.RED;

    /**
     * Value constructor for the plain price, quantity, order count and side fields; it leaves
     * listPosition at 0 and all level fields null.
     */
    public SupplyItem(int price, int quantity, short orderCount, Side side) {
        this.price = price;
        this.quantity = quantity;
        this.orderCount = orderCount;
        this.side = side;
    }

    public SupplyItem() {
    }

    /**
     * Only listPosition is stored; itemName is filled from the first update applyUpdate receives.
     */
    public SupplyItem(String lsItemName, int listPosition) {
        this.listPosition = listPosition;
    }

    /**
     * Returns a holder only if the row is currently a child of the list view: ListView keeps
     * children only for visible rows, so the child index is the adapter position minus the first
     * visible position, e.g. position 3 with first visible 1 gives child 2. A scrolled-off row
     * gives an out-of-range index, getChildAt returns null and so does this method; the tag is
     * cast to OrderBookHolder, so the adapter must store that holder as the row view's tag.
     */
    OrderBookHolder findHolder(ListView listView) {
        View view = listView.getChildAt(this.listPosition - listView.getFirstVisiblePosition());
        return view == null ? null : (OrderBookHolder) view.getTag();
    }

    /**
     * Sets all three highlight colours to -1, the ARGB int of opaque white (Color.WHITE),
     * replacing the initial red.
     */
    public void resetHighlights() {
        this.highlightColor1 = -1;
        this.highlightColor2 = -1;
        this.highlightColor3 = -1;
    }



    /**
     * price and quantity are plain ints kept apart from the Double level fields; setting them does
     * not touch bestSellPrice1 to 5 or any view.
     */
    public void setPrice(int price) {
        this.price = price;
    }


    /**
     * Only changes fields here; all view work is left to the task posted through fragment.handler,
     * so this method can be called off that handler's thread.
     */
    public synchronized void applyUpdate(ItemUpdate updateInfo, StockSupplyViews fragment) {
        updateInfo.isSnapshot();
        this.itemName = updateInfo.getItemName();
        Log.d("ItemUpdateSupply", updateInfo.getChangedFields().toString());
        Log.d("ls_ItemName-supply ", this.itemName + "," + AppConfig.getSelectedStockId().toLowerCase());
        // Only the item named after the selected stock id plus "_lightrlc" is applied, ignoring
        // case: with selected id ABC, ABC_LIGHTRLC matches but ABC_other does not. String.valueOf
        // turns a null name into "null" so the comparison cannot throw.
        if (String.valueOf(this.itemName).equalsIgnoreCase(AppConfig.getSelectedStockId() + "_lightrlc")) {
            findHolder(fragment.listView);
            // Each field follows the same pattern: a changed field is parsed with Double.valueOf,
            // an unchanged one keeps its previous value, and any exception (a null value gives
            // NullPointerException, a non-numeric one NumberFormatException) sets the field to
            // null so bindHolder skips it. Each field has its own try block, so one failure does
            // not stop the others.
            try {
                if (updateInfo.isValueChanged("BestSellLimitPrice_1")) {
                    this.bestSellPrice1 = Double.valueOf(updateInfo.getValue("BestSellLimitPrice_1"));
                } else {
                    Log.d("BestSellLimitPrice_1", "nochange");
                }
            } catch (Exception ex) {
                Log.d("BestSellLimitPrice_1", String.valueOf(ex.getMessage()));
                this.bestSellPrice1 = null;
            }
            try {
                if (updateInfo.isValueChanged("BestSellLimitPrice_2")) {
                    this.bestSellPrice2 = Double.valueOf(updateInfo.getValue("BestSellLimitPrice_2"));
                } else {
                    Log.d("BestSellLimitPrice_2", "nochange");
                }
            } catch (Exception ex) {
                Log.d("BestSellLimitPrice_2", String.valueOf(ex.getMessage()));
                this.bestSellPrice2 = null;
            }
            try {
                if (updateInfo.isValueChanged("BestSellLimitPrice_3")) {
                    this.bestSellPrice3 = Double.valueOf(updateInfo.getValue("BestSellLimitPrice_3"));
                } else {
                    Log.d("BestSellLimitPrice_3", "nochange");
                }
            } catch (Exception ex) {
                Log.d("BestSellLimitPrice_3", String.valueOf(ex.getMessage()));
                this.bestSellPrice3 = null;
            }
            try {
                if (updateInfo.isValueChanged("BestSellLimitPrice_4")) {
                    this.bestSellPrice4 = Double.valueOf(updateInfo.getValue("BestSellLimitPrice_4"));
                } else {
                    Log.d("BestSellLimitPrice_4", "nochange");
                }
            } catch (Exception ex) {
                Log.d("BestSellLimitPrice_4", String.valueOf(ex.getMessage()));
                this.bestSellPrice4 = null;
            }
            try {
                if (updateInfo.isValueChanged("BestSellLimitPrice_5")) {
                    this.bestSellPrice5 = Double.valueOf(updateInfo.getValue("BestSellLimitPrice_5"));
                } else {
                    Log.d("BestSellLimitPrice_5", "nochange");
                }
            } catch (Exception ex) {
                Log.d("BestSellLimitPrice_5", String.valueOf(ex.getMessage()));
                this.bestSellPrice5 = null;
            }
            // Quantities for levels 1 to 5 follow the same parse-or-null pattern as the prices.
            try {
                if (updateInfo.isValueChanged("BestSellLimitQuantity_1")) {
                    this.bestSellQuantity1 = Double.valueOf(updateInfo.getValue("BestSellLimitQuantity_1"));
                } else {
                    Log.d("BestSellLimitQuantity_1", "nochange");
                }
            } catch (Exception ex) {
                Log.d("BestSellLimitQuantity_1", String.valueOf(ex.getMessage()));
                this.bestSellQuantity1 = null;
            }
            try {
                if (updateInfo.isValueChanged("BestSellLimitQuantity_2")) {
                    this.bestSellQuantity2 = Double.valueOf(updateInfo.getValue("BestSellLimitQuantity_2"));
                } else {
                    Log.d("BestSellLimitQuantity_2", "nochange");
                }
            } catch (Exception ex) {
                Log.d("BestSellLimitQuantity_2", String.valueOf(ex.getMessage()));
                this.bestSellQuantity2 = null;
            }
            try {
                if (updateInfo.isValueChanged("BestSellLimitQuantity_3")) {
                    this.bestSellQuantity3 = Double.valueOf(updateInfo.getValue("BestSellLimitQuantity_3"));
                } else {
                    Log.d("BestSellLimitQuantity_3", "nochange");
                }
            } catch (Exception ex) {
                Log.d("BestSellLimitQuantity_3", String.valueOf(ex.getMessage()));
                this.bestSellQuantity3 = null;
            }
            try {
                if (updateInfo.isValueChanged("BestSellLimitQuantity_4")) {
                    this.bestSellQuantity4 = Double.valueOf(updateInfo.getValue("BestSellLimitQuantity_4"));
                } else {
                    Log.d("BestSellLimitQuantity_4", "nochange");
                }
            } catch (Exception ex) {
                Log.d("BestSellLimitQuantity_4", String.valueOf(ex.getMessage()));
                this.bestSellQuantity4 = null;
            }
            try {
                if (updateInfo.isValueChanged("BestSellLimitQuantity_5")) {
                    this.bestSellQuantity5 = Double.valueOf(updateInfo.getValue("BestSellLimitQuantity_5"));
                } else {
                    Log.d("BestSellLimitQuantity_5", "nochange");
                }
            } catch (Exception ex) {
                Log.d("BestSellLimitQuantity_5", String.valueOf(ex.getMessage()));
                this.bestSellQuantity5 = null;
            }
            // Order counts are parsed as Doubles as well and only truncated to int when bound.
            try {
                if (updateInfo.isValueChanged("NumberOfOrdersAtBestSell_1")) {
                    this.bestSellOrderCount1 = Double.valueOf(updateInfo.getValue("NumberOfOrdersAtBestSell_1"));
                } else {
                    Log.d("NumberOfOrdersAtBestSell_1", "nochange");
                }
            } catch (Exception ex) {
                Log.d("NumberOfOrdersAtBestSell_1", String.valueOf(ex.getMessage()));
                this.bestSellOrderCount1 = null;
            }
            try {
                if (updateInfo.isValueChanged("NumberOfOrdersAtBestSell_2")) {
                    this.bestSellOrderCount2 = Double.valueOf(updateInfo.getValue("NumberOfOrdersAtBestSell_2"));
                } else {
                    Log.d("NumberOfOrdersAtBestSell_2", "nochange");
                }
            } catch (Exception ex) {
                Log.d("NumberOfOrdersAtBestSell_2", String.valueOf(ex.getMessage()));
                this.bestSellOrderCount2 = null;
            }
            try {
                if (updateInfo.isValueChanged("NumberOfOrdersAtBestSell_3")) {
                    this.bestSellOrderCount3 = Double.valueOf(updateInfo.getValue("NumberOfOrdersAtBestSell_3"));
                } else {
                    Log.d("NumberOfOrdersAtBestSell_3", "nochange");
                }
            } catch (Exception ex) {
                Log.d("NumberOfOrdersAtBestSell_3", String.valueOf(ex.getMessage()));
                this.bestSellOrderCount3 = null;
            }
            try {
                if (updateInfo.isValueChanged("NumberOfOrdersAtBestSell_4")) {
                    this.bestSellOrderCount4 = Double.valueOf(updateInfo.getValue("NumberOfOrdersAtBestSell_4"));
                } else {
                    Log.d("NumberOfOrdersAtBestSell_4", "nochange");
                }
            } catch (Exception ex) {
                Log.d("NumberOfOrdersAtBestSell_4", String.valueOf(ex.getMessage()));
                this.bestSellOrderCount4 = null;
            }
            try {
                if (updateInfo.isValueChanged("NumberOfOrdersAtBestSell_5")) {
                    this.bestSellOrderCount5 = Double.valueOf(updateInfo.getValue("NumberOfOrdersAtBestSell_5"));
                } else {
                    Log.d("NumberOfOrdersAtBestSell_5", "nochange");
                }
            } catch (Exception ex) {
                Log.d("NumberOfOrdersAtBestSell_5", String.valueOf(ex.getMessage()));
                this.bestSellOrderCount5 = null;
            }


            // The bind is posted after all fifteen fields are set, so the task sees one complete
            // update; it runs later on the handler's thread and looks the row up again then,
            // because the list may have scrolled in the meantime.
            fragment.handler.post(new SupplyBindTask(this, fragment));
            return;
        }
        // Updates for any other item change only itemName and are otherwise dropped.
        Log.d("supply-ls", "difference ls items");
    }


    /**
     * Writes one level into the row holder, chosen by holder.position: position 0 shows level 1
     * and position 4 shows level 5; any other position leaves the holder unchanged. Each of the
     * count, quantity and price views is set only if its field is non-null, so a missing value
     * keeps the text already in that view. Values are truncated to int, made non-negative and
     * passed to NumberFormatter as decimal text, e.g. 1250.9 becomes "1250" before formatting.
     */
    public synchronized void bindHolder(OrderBookHolder holder) {
        Log.d("SupplyAdapter", "*****");
        Log.d("SupplyAdapter_holderPosition", "" + holder.position);


        // Level 1 needs an exact, case-insensitive name match. Levels 2 to 5 only need the name to
        // contain the selected stock id.
        if (holder.position == 0) {
            if (String.valueOf(this.itemName).equalsIgnoreCase(AppConfig.getSelectedStockId() + "_lightrlc")) {

                // String.valueOf of a non-null Double never yields "null", so this comparison is a
                // null check on the field.
                if (!("null").equals(String.valueOf(this.bestSellOrderCount1))) {
                    Log.d("********", this.itemName + "," + AppConfig.getSelectedStockId().toLowerCase());
                    // intValue truncates toward zero before Math.abs, so -12.7 shows as 12.
                    int value = Math.abs(bestSellOrderCount1.intValue());
                    holder.countView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }

                if (!("null").equals(String.valueOf(bestSellQuantity1))) {
                    int value = Math.abs(bestSellQuantity1.intValue());
                    holder.valueView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }

                if (!("null").equals(String.valueOf(bestSellPrice1))) {
                    int value = Math.abs(bestSellPrice1.intValue());
                    holder.costView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }


            }
        }

        if (holder.position == 1) {

            // Matches on containment, ignoring case: with selected id ABC, an itemName of
            // abc_lightrlc or xabcx both pass. Because itemName is the last name applyUpdate saw,
            // an update that was not accepted but whose name contains the id still lets these
            // levels bind their stored values.
            if (String.valueOf(this.itemName).toLowerCase().contains(String.valueOf(AppConfig.getSelectedStockId()).toLowerCase())) {
                if (!("null").equals(String.valueOf(this.bestSellOrderCount2))) {
                    int value = Math.abs(bestSellOrderCount2.intValue());
                    holder.countView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }
                if (!("null").equals(String.valueOf(this.bestSellQuantity2))) {
                    int value = Math.abs(bestSellQuantity2.intValue());
                    holder.valueView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }
                if (!("null").equals(String.valueOf(this.bestSellPrice2))) {
                    int value = Math.abs(bestSellPrice2.intValue());
                    holder.costView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }

            }
        }

        // Level 3 uses the same containment check and null-guarded formatting as level 2.
        if (holder.position == 2) {
            if (String.valueOf(this.itemName).toLowerCase().contains(String.valueOf(AppConfig.getSelectedStockId()).toLowerCase())) {
                if (!("null").equals(String.valueOf(this.bestSellOrderCount3))) {
                    int value = Math.abs(bestSellOrderCount3.intValue());
                    holder.countView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }
                if (!("null").equals(String.valueOf(this.bestSellQuantity3))) {
                    int value = Math.abs(bestSellQuantity3.intValue());
                    holder.valueView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }
                if (!("null").equals(String.valueOf(this.bestSellPrice3))) {
                    int value = Math.abs(bestSellPrice3.intValue());
                    holder.costView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }

            }
        }

        // Level 4 repeats the same pattern with the fourth set of fields.
        if (holder.position == 3) {
            if (String.valueOf(this.itemName).toLowerCase().contains(String.valueOf(AppConfig.getSelectedStockId()).toLowerCase())) {
                if (!("null").equals(String.valueOf(this.bestSellOrderCount4))) {
                    int value = Math.abs(bestSellOrderCount4.intValue());
                    holder.countView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }
                if (!("null").equals(String.valueOf(this.bestSellQuantity4))) {
                    int value = Math.abs(bestSellQuantity4.intValue());
                    holder.valueView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }
                if (!("null").equals(String.valueOf(this.bestSellPrice4))) {
                    int value = Math.abs(bestSellPrice4.intValue());
                    holder.costView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }

            }
        }

        // Level 5 is the deepest level bound; positions above 4 match no branch.
        if (holder.position == 4) {
            if (String.valueOf(this.itemName).toLowerCase().contains(String.valueOf(AppConfig.getSelectedStockId()).toLowerCase())) {
                if (!("null").equals(String.valueOf(this.bestSellOrderCount5))) {
                    int value = Math.abs(bestSellOrderCount5.intValue());
                    holder.countView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }
                if (!("null").equals(String.valueOf(this.bestSellQuantity5))) {
                    int value = Math.abs(bestSellQuantity5.intValue());
                    holder.valueView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }
                if (!("null").equals(String.valueOf(this.bestSellPrice5))) {
                    int value = Math.abs(bestSellPrice5.intValue());
                    holder.costView.setText(NumberFormatter.format(String.valueOf(value)));
                    Log.d("adapt position 0: ", "adapt position 0");
                }

            }
        }


    }




    /**
     * The side, order count, price and quantity accessors touch only the plain value fields and
     * have no effect on the streamed levels or the bound views.
     */
    public void setSide(Side side) {
        this.side = side;
    }

    public void setOrderCount(short orderCount) {
        this.orderCount = orderCount;
    }

    public int getPrice() {
        return this.price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public short getOrderCount() {
        return this.orderCount;
    }

    public Side getSide() {
        return this.side;
    }
}
