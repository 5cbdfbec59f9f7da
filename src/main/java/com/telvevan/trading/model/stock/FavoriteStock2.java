/*
 * Holds one favorites-list row's streamed quote and writes it into that row's views. onItemUpdate
 * reads last traded, variation, sign, closing, yesterday and best buy/sell level-1 values from a
 * Lightstreamer ItemUpdate into nullable fields. It then posts a StockRefreshTask, built from this
 * item and the fragment, to the fragment's handler. bindRow copies those fields into a
 * FavoriteRowHolder, skips any that are still null, and derives the percent change from the
 * closing and yesterday prices. findRow treats rowIndex as the list position when it looks for the
 * visible row's holder; the remaining fields are plain values moved by setters, getters and
 * copyFrom.
 */
package com.telvevan.trading.model.stock;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lightstreamer.client.ItemUpdate;
import com.telvevan.trading.R;
import com.telvevan.trading.adapter.FavoriteRowHolder;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.view.fragment.stock.FavoriteStockViews;

public class FavoriteStock2 extends Stock{
	private PriceSign dailySign = PriceSign.POSITIVE;
	private PriceSign weeklySign = PriceSign.POSITIVE;
	
	private double changePercent;
	private int ordersCount;
	private double averagePrice;
	private long lastUpdate;
	private Double yesterdayPrice;
	private long buyTime;
	private int sellCount;
	private int sellVolume;
	private int marketDepth;
	private double lowPrice;
	private int minLot;
	private int buyOrders;
	private int sellOrders;
	private long closeTime;
	private int tradeCount;
	/**
	 * Boxed so that null means no value has been parsed yet; bindRow leaves a view untouched while
	 * its field is null. yesterdayPrice works the same way.
	 */
	private Double priceVar;
	private Double lastTradedPrice;
	private Double closingPrice;
	private Double bestBuyPrice1;
	private Double bestSellPrice1;
	private double highPrice;
	private int lotSize;
	private String varSign;
	/**
	 * Raw sign text from the feed; bindRow only asks whether it contains a minus character.
	 */
	private long sellTime;
	
	/**
	 * The color of the price to show
	 */
	private int priceColor = Color.RED;
	private int changeColor = Color.RED;
	private int closeColor = Color.RED;
	/**
	 * List position given to the two-argument constructor; findRow subtracts the first visible
	 * position from it to get a child index.
	 */
	private int rowIndex;
	
	private int category;
	/**
	 * Status code that getStatusText maps to a string resource for 1 to 8; any other code yields
	 * an empty text.
	 */
	private int status;
	
	public FavoriteStock2() {
		 
	}
	/**
	 * Only rowIndex is stored; the item name argument is not kept anywhere.
	 */
	public FavoriteStock2(String itemName,int rowIndex){
		this.rowIndex = rowIndex;
	}

	/**
	 * Codes 1 to 4 give the authorized labels and 5 to 8 the forbidden ones, each group in the
	 * order plain, frozen, suspended, reserved. For example, status 7 resolves
	 * R.string.status_forbidden_suspended through the given Context, while 0 or 9 falls to default
	 * and returns the initial empty text.
	 */
	public String getStatusText(Context context) {
		String text = "";

		switch (status) {
		
		case 1:
		 text = context.getString(R.string.status_authorized);
			break;
	case 2:
			 text = context.getString(R.string.status_authorized_frozen);
		    break;
	case 3:
		 text =	context.getString(R.string.status_authorized_suspended);
		    break;	
	case 4:
					 text =context.getString(R.string.status_authorized_reserved);
		    break;
    
	case 5: 
		 text = context.getString(R.string.status_forbidden);
		    break;
	
	case 6: 
		 text = context.getString(R.string.status_forbidden_frozen);
		    break;
		    
	case 7:
		 text = context.getString(R.string.status_forbidden_suspended);
		    break;
	
	case 8:
		 text = context.getString(R.string.status_forbidden_reserved);
		    break;
		    
		default:
			break;
		}
		
		
		return text;

	}
	
	/**
	 * Switches all three display colors from their initial Color.RED to Color.BLUE.
	 */
	public void resetColors() {
		priceColor = Color.BLUE;
		changeColor = Color.BLUE;
		closeColor = Color.BLUE;
	}
	
	/**
	 * @param value
	 *            the changePercent to set
	 */
	public void setChangePercent(double value) {
		
		changePercent = value;
	}
	
	/**
	 * @param value
	 *            the lastUpdate to set
	 */
	public void setLastUpdate(long value) {
		lastUpdate = value;
	}
		
	/**
	 * Each field is parsed in its own try block. Text that new Double rejects, whether non-numeric
	 * or null, only logs and leaves that field at its earlier value, and the later fields are
	 * still read. Apart from LastTradedPrice, a field is read only when isValueChanged reports a
	 * change. The refresh task is posted on every call, even when nothing changed.
	 */
	public void onItemUpdate(ItemUpdate newData ,  FavoriteStockViews stockFragment) {
		newData.isSnapshot(); 
		
			try{ 
				   if (newData.isValueChanged("LastTradedPrice") == true) {
				       
				      		lastTradedPrice = new Double(newData.getValue("LastTradedPrice"));
				      		
					      }else{
					    	  // With no reported change, the value is re-read from the full field
					    	  // map, so lastTradedPrice is refreshed on every update.
					    	  lastTradedPrice = new Double((String) newData.getFields().get("LastTradedPrice"));
					      }
					   
				    }catch(Exception ex){
					   Log.d("ex ls_favoriteStockLastCost", String.valueOf(ex.getMessage()).toLowerCase());
				    }   
			
			try{
			    if (newData.isValueChanged("PriceVar") == true) {
				  
				      priceVar = new Double(newData.getValue("PriceVar"));
				      		
				    }
				}catch(Exception ex){
			       Log.d("ex ls_favoriteStockChangePercent", String.valueOf(ex.getMessage()).toLowerCase());
			    }
			
			try{
			    if (newData.isValueChanged("VarSign") == true) {
						    
							// A null value makes new String throw; the catch then keeps the
							// previous sign.
							varSign = new String(newData.getValue("VarSign"));
						   		
						 }
			}catch(Exception ex){
				Log.d("ex ls_favofoVarSign", String.valueOf(ex.getMessage()).toLowerCase());
			}
			
			try{
			    if (newData.isValueChanged("ClosingPrice") == true) {
				       
				       closingPrice = new Double(newData.getValue("ClosingPrice"));
				       	
				}
			}catch(Exception ex){ 
			    Log.d("ex ls_favoriteStockClosingPrice", String.valueOf(ex.getMessage()).toLowerCase());
		        
			}
		
			
			try{
			    if (newData.isValueChanged("YesterdayPrice") == true) {
					       	yesterdayPrice = new Double(newData.getValue("YesterdayPrice"));
					       	
					}
			}catch(Exception ex){
				   Log.d("ex ls_favoriteStockYesterdayPrice", String.valueOf(ex.getMessage()).toLowerCase());
		        
			}
			
			try{ 
				   if (newData.isValueChanged("BestBuyLimitPrice_1") == true) {
				      
				    	   bestBuyPrice1 = new Double(newData.getValue("BestBuyLimitPrice_1"));
				      
				       }
				   
			    }catch(Exception ex){
					   Log.d("ex ls_favoriteStockBuyQute", String.valueOf(ex.getMessage()).toLowerCase());
			    }   
			
			try{ 
			       if (newData.isValueChanged("BestSellLimitPrice_1") == true) {
				        
					      	bestSellPrice1 = new Double(newData.getValue("BestSellLimitPrice_1"));
					       
						      }
						   
				    }catch(Exception ex){
						   Log.d("ex ls_favoriteStockSellQute", String.valueOf(ex.getMessage()).toLowerCase());
				    }  
		// Posting comes after all fields are written, so the task sees this update's values; it
		// runs on the thread of the fragment's handler, not the caller's.
		stockFragment.handler.post(
				new StockRefreshTask(this,stockFragment));
	     
}
	
	/**
	 * Every block tests its field against "null" via String.valueOf, which acts as a null check
	 * for the boxed prices. Prices are shown as whole numbers because intValue truncates: a last
	 * traded price of 1234.9 is formatted from "1234".
	 */
	public void bindRow(FavoriteRowHolder holder ) {
		
		
		if(!"null".equals(String.valueOf(lastTradedPrice)))
			{
		    holder.lastPriceView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(lastTradedPrice.intValue())));
 		    com.telvevan.trading.util.TextColorUtil.animateScale(holder.lastPriceView, Color.parseColor("#ff75aed4"));
			}

		if(!"null".equals(String.valueOf(priceVar)))
			{
 		// Only the magnitude is shown; the direction is carried by signView's background, which
 		// comes from varSign.
 		double num = Math.abs(priceVar.doubleValue());
		holder.changeView.setText(String.valueOf(num));
 		}
 		
		
		
		// For this String field the check also skips a sign whose text is literally "null". Text
		// containing '-' gets the first background color; any other text gets the second.
		if(!"null".equals(String.valueOf(varSign)))
			{
		    if(varSign.contains("-")){
		    	com.telvevan.trading.util.TextColorUtil.animateBackground(holder.signView, Color.parseColor("#ef2617"));
		    	
		       }else{
		    	   com.telvevan.trading.util.TextColorUtil.animateBackground(holder.signView, Color.parseColor("#0dab8f"));
		       }
			}


		if(!"null".equals(String.valueOf(closingPrice)))
			{
		
		holder.closingPriceView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(closingPrice.intValue())));
   		    com.telvevan.trading.util.TextColorUtil.animateScale(holder.closingPriceView, Color.parseColor("#ff75aed4"));
		}
    		
		if(!"null".equals(String.valueOf(closingPrice))&& !"null".equals(String.valueOf(yesterdayPrice))){
		    
		    // Percent change truncated down to two decimals: the ratio is scaled by 10000,
		    // floored, then divided by 100. With closing 1050 and yesterday 1000, 0.05 × 10000 =
		    // 500, giving 5.0; with closing 900, -0.1 gives -1000 and so -10.0. Because floor goes
		    // toward negative infinity, a scaled -12.5 becomes -13 and is shown as 0.13.
		    double floor = Math.floor((((closingPrice - yesterdayPrice) / yesterdayPrice) * 10000.0)) / 100.0;
		    
		    holder.changePercentView.setText(String.valueOf(Math.abs(floor)));
		
		    // Zero change counts as non-negative. If yesterdayPrice is 0, a rise gives Infinity
		    // and takes this branch, a fall gives -Infinity and takes the other, and an unchanged
		    // close gives NaN, which fails both tests, so no animation runs.
		    if (floor >= 0.0) {
			
   		    	com.telvevan.trading.util.TextColorUtil.animateScale(holder.changePercentView, Color.parseColor("#0dab8f"));
   		    	
		    } else if (floor < 0.0) {
			
   		        com.telvevan.trading.util.TextColorUtil.animateScale(holder.changePercentView, Color.parseColor
   		        		("#ef2617"));
		
		    }
		}
		
		
		if(!"null".equals(String.valueOf(bestSellPrice1)))
		    { 
		    	// The previous price is recovered by unformatting the text the view shows now, so
		    	// the comparison is against what was last displayed, not against a stored field.
		    	Double oldPrice = Double.valueOf(com.telvevan.trading.util.NumberFormatter.unformat(String.valueOf(holder.bestSellView.getText())));
		    	
		    	// A new price below the displayed one gets the first color; an equal or higher
		    	// price gets the second, and both branches set the same text. For example, a
		    	// displayed value that unformats to 1250 and a new price of 1240 take this branch.
		    	if (oldPrice > bestSellPrice1){
		    	holder.bestSellView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(bestSellPrice1.intValue())));
		 		    com.telvevan.trading.util.TextColorUtil.animateScale(holder.bestSellView, Color.parseColor("#ef2617"));
		    	}else{
		    		holder.bestSellView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(bestSellPrice1.intValue())));
			 		    com.telvevan.trading.util.TextColorUtil.animateScale(holder.bestSellView, Color.parseColor("#0dab8f"));
		    	}	
		    }
		    
			if(!"null".equals(String.valueOf(bestBuyPrice1)))
			{ 
				// Same comparison as the sell side, made against the buy view's current text.
				Double oldPrice = Double.valueOf(com.telvevan.trading.util.NumberFormatter.unformat(String.valueOf(holder.bestBuyView.getText())));
				
				if (oldPrice > bestBuyPrice1){
					holder.bestBuyView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(bestBuyPrice1.intValue())));
			 		    com.telvevan.trading.util.TextColorUtil.animateScale(holder.bestBuyView, Color.parseColor("#ef2617"));
				}else{
					holder.bestBuyView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(bestBuyPrice1.intValue())));
			 		    com.telvevan.trading.util.TextColorUtil.animateScale(holder.bestBuyView, Color.parseColor("#0dab8f"));	
				}	   	
		}
		
	}

	
	/**
	 * @param value
	 *            the weeklySign to set
	 */
	public void setWeeklySign(PriceSign value) {
		weeklySign = value;
	}
	
		
	/**
	 * Copies nine plain fields from other, which must be non-null. The streamed price fields,
	 * varSign, status, colors, rowIndex and the other plain fields of this item are left as they
	 * are.
	 */
	public void copyFrom(FavoriteStock2 other) {
		setTradeCount(other.getTradeCount());
		setSellCount(other.getSellCount());
		setLastUpdate(other.getLastUpdate());
		setChangePercent(other.getChangePercent());
		setWeeklySign(other.getWeeklySign());
		setCategory(other.getCategory());
		setHighPrice(other.getHighPrice());
		setDailySign(other.getDailySign());
		setOrdersCount(other.getOrdersCount());
	}

	/**
	 * The child index is rowIndex minus the first visible position: row 7 with row 5 at the top is
	 * child 2. A row scrolled off screen gives an out-of-range index, for which getChildAt returns
	 * null, so callers must handle null.
	 */
	FavoriteRowHolder findRow(ListView listView) {
		View view = listView
				.getChildAt(rowIndex - listView.getFirstVisiblePosition());
		if (view == null) {
			return null;
		}
		// Relies on the row view's tag being a FavoriteRowHolder; any other tag type throws
		// ClassCastException.
		return (FavoriteRowHolder) view.getTag();
	}

	
	
	
	/**
	 * @param value
	 *            the highPrice to set
	 */
	public void setHighPrice(double value) {
		highPrice = value;
	}
	
	/**
	 * @param value
	 *            the dailySign to set
	 */
	public void setDailySign(PriceSign value) {
		dailySign = value;
	}

	/**
	 * @return weeklySign
	 */
	public PriceSign getWeeklySign() {
		return weeklySign;
	}

	/**
	 * @param value
	 *            the tradeCount to set
	 */
	public void setTradeCount(int value) {
		tradeCount = value;
	}
	
	/**
	 * @param value
	 *            the sellTime to set
	 */
	public void setSellTime(long value) {
		sellTime = value;
	}

	/**
	 * @param value
	 *            the lowPrice to set
	 */
	public void setLowPrice(double value) {
		lowPrice = value;
	}

	/**
	 * @param value
	 *            the sellCount to set
	 */
	public void setSellCount(int value) {
		sellCount = value;
	}
	
	/**
	 * @param value
	 *            the buyTime to set
	 */
	public void setBuyTime(long value) {
		buyTime = value;
	}
	
	
	/**
	 * @return changePercent
	 */
	public double getChangePercent() {
		return changePercent;
	}
	
	/**
	 * @param value
	 *            the averagePrice to set
	 */
	public void setAveragePrice(double value) {
		averagePrice = value;
	}
	
	/**
	 * @param value
	 *            the category to set
	 */
	public void setCategory(int value) {
		category = value;
	}
	
	/**
	 * @param value
	 *            the closeTime to set
	 */
	public void setCloseTime(long value) {
		closeTime = value;
	}
	
	/**
	 * @return tradeCount
	 */
	public int getTradeCount() {
		return tradeCount;
	}
	
	/**
	 * @param value
	 *            the marketDepth to set
	 */
	public void setMarketDepth(int value) {
		marketDepth = value;
	}
	
	/**
	 * @return sellCount
	 */
	public int getSellCount() {
		return sellCount;
	}
		
	/**
	 * @param value
	 *            the lotSize to set
	 */
	public void setLotSize(int value) {
		lotSize = value;
	}
	
	
	/**
	 * @return highPrice
	 */
	public double getHighPrice() {
		return highPrice;
	}
	
	/**
	 * @param value
	 *            the minLot to set
	 */
	public void setMinLot(int value) {
		minLot = value;
	}
	
	/**
	 * @return dailySign
	 */
	public PriceSign getDailySign() {
		return dailySign;
	}
	
	
	/**
	 * @param value
	 *            the buyOrders to set
	 */
	public void setBuyOrders(int value) {
		buyOrders = value;
	}
	
	/**
	 * @return category
	 */
	public int getCategory() {
		return category;
	}
	
	/**
	 * @param value
	 *            the sellOrders to set
	 */
	public void setSellOrders(int value) {
		sellOrders = value;
	}

	/**
	 * @return lastUpdate
	 */
	public long getLastUpdate() {
		return lastUpdate;
	}
	
		
	/**
	 * @param value
	 *            the ordersCount to set
	 */
	public void setOrdersCount(int value) {
		ordersCount = value;
	}

	/**
	 * @return marketDepth
	 */
	public int getMarketDepth() {
		return marketDepth;
	}
	
		
	/**
	 * @param value
	 *            the sellVolume to set
	 */
	public void setSellVolume(int value) {
		sellVolume = value;
	}
	
	/**
	 * @return lotSize
	 */
	public int getLotSize() {
		return lotSize;
	}

	
	/**
	 * @return minLot
	 */
	public int getMinLot() {
		return minLot;
	}
	
	/**
	 * @return sellTime
	 */
	public long getSellTime() {
		return sellTime;
	}
	
	/**
	 * @return buyTime
	 */
	public long getBuyTime() {
		return buyTime;
	}
	
	/**
	 * @return closeTime
	 */
	public long getCloseTime() {
		return closeTime;
	}
	
	
	/**
	 * @return buyOrders
	 */
	public int getBuyOrders() {
		return buyOrders;
	}

	
	/**
	 * @return sellOrders
	 */
	public int getSellOrders() {
		return sellOrders;
	}
	
	/**
	 * @return ordersCount
	 */
	public int getOrdersCount() {
		return ordersCount;
	}
	
	
	/**
	 * @return lowPrice
	 */
	public double getLowPrice() {
		return lowPrice;
	}
	
	/**
	 * @return averagePrice
	 */
	public double getAveragePrice() {
		return averagePrice;
	}

	/**
	 * Only setters are declared for these two fields in this class.
	 */
	private int tradeValue;
	private int volume;

	public void setTradeValue(int value) {
		tradeValue = value;
	}

	public void setVolume(int value) {
		volume = value;
	}
}
