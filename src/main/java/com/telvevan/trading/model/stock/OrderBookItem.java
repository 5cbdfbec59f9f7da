/*
 * Keeps the five best buy levels of the order book for the selected stock and writes them into
 * list rows. onItemUpdate accepts a Lightstreamer ItemUpdate only when its item name matches the
 * selected stock id followed by "_lightrlc". It parses price, quantity and order count for each
 * level into nullable fields and posts an OrderBookUpdater to the fragment's handler. That updater
 * locates this item's visible row through findHolder and calls bindHolder, which fills the level
 * chosen by the holder's position. The four-argument constructor and the accessors keep a separate
 * plain record of price, quantity, count and side.
 */
package com.telvevan.trading.model.stock;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lightstreamer.client.ItemUpdate;
import com.telvevan.trading.adapter.OrderLevelHolder;
import com.telvevan.trading.view.fragment.stock.StockDemandViews;

public class OrderBookItem  {

	/**
	 * Name of the last update received; both onItemUpdate and bindHolder compare it with
	 * AppConfig.getSelectedStockId().
	 */
	private String itemName;
	/**
	 * price, side, quantity and orderCount form a plain record set by the four-argument
	 * constructor and the setters; the streaming methods never read them.
	 */
	private int price;
	private com.telvevan.trading.enums.Side side;
	private int quantity;
	private short orderCount;
	
	
	/**
	 * Level fields are numbered after the feed's _1 to _5 suffixes. null means nothing has been
	 * received yet, or that the last changed value failed to parse; bindHolder skips a null field
	 * and leaves its view's text as it was.
	 */
	private Double bestBuyLimitPrice1 ;
	private Double bestBuyLimitPrice2 ;
	private Double bestBuyLimitPrice3 ;
	private Double bestBuyLimitPrice4 ;
	private Double bestBuyLimitPrice5 ;
	
	private Double bestBuyLimitQuantity1 ;
	private Double bestBuyLimitQuantity2 ;
	private Double bestBuyLimitQuantity3 ;
	private Double bestBuyLimitQuantity4 ;
	private Double bestBuyLimitQuantity5 ; 
	
	private Double numberOfOrdersAtBestBuy1 ;
	private Double numberOfOrdersAtBestBuy2 ;
	private Double numberOfOrdersAtBestBuy3 ;
	private Double numberOfOrdersAtBestBuy4 ;
	private Double numberOfOrdersAtBestBuy5 ;
	/**
	 * List position from the two-argument constructor; findHolder converts it to a visible child
	 * index.
	 */
	private int rowIndex;
	
	
	boolean highlighted = false;
	/**
	 * The color of the price to show
	 */
	private int priceColor = Color.RED;
	/**
	 * The color of the quantity to show
	 */
	private int quantityColor = Color.RED;
	private int orderCountColor = Color.RED;
	
	
	public OrderBookItem(int price, int quantity, short orderCount,com.telvevan.trading.enums.Side sideInfo) {
		this.price = price;
		this.quantity = quantity;
		this.orderCount = orderCount;
		side = sideInfo;
		
	}
	
	public OrderBookItem(){
		
	}
	
	/**
	 * Only rowIndex is stored; the itemName argument is not kept and all level fields start null,
	 * so bindHolder writes nothing until an update has been parsed.
	 */
	public OrderBookItem(String itemName , int rowIndex) {
		this.rowIndex = rowIndex;
		
	}
	
	/**
	 * The child index is rowIndex minus the first visible position: row 3 with row 1 at the top is
	 * child 2. An off-screen row gives an out-of-range index, getChildAt returns null, and so does
	 * this method. The tag is cast to OrderLevelHolder.
	 */
	OrderLevelHolder findHolder(ListView listView) {
        View view = listView
                .getChildAt(rowIndex - listView.getFirstVisiblePosition());
        if (view == null) {
               return null;
        }
        return (OrderLevelHolder) view.getTag();
 	}

	/**
	 * Sets all three colors from their initial Color.RED to Color.WHITE.
	 */
	public void resetColors() {
		priceColor = Color.WHITE;
		quantityColor = Color.WHITE;
		orderCountColor = Color.WHITE;
	}

   
	
	/**
	 * Changes only the plain price field read by getPrice, not any streamed level price.
	 */
	public void setPrice(int price) {
		this.price = price;
	}
	/**
	 * Runs under this item's lock, which bindHolder shares, so a bind never sees a half-applied
	 * update. On a name mismatch only a log line is written and nothing is posted. On a match,
	 * each of the fifteen level fields is handled in its own try block. An unchanged field keeps
	 * its value and a changed one is parsed with new Double; any exception from non-numeric or
	 * null text sets that field to null.
	 */
	public synchronized void onItemUpdate(ItemUpdate newData ,  StockDemandViews stockFragment) {
		newData.isSnapshot(); 
		
		findHolder(stockFragment.listView);
		
		// Assigned before the name check, so even a rejected update replaces the name that
		// bindHolder later compares.
		this.itemName = newData.getItemName();
		// toLowerCase here needs a non-null selected stock id; otherwise the method throws before
		// any field is read.
		Log.d("ls_ItemName-demand ",itemName+","+ com.telvevan.trading.core.AppConfig.getSelectedStockId().toLowerCase());
		   
		Log.d("newData.getFields()", newData.getFields().toString());
		
		// String.valueOf turns a null itemName into "null", which never equals the expected name.
		// The comparison ignores case. For example, selected stock id "abc" accepts "ABC_LIGHTRLC".
		if(String.valueOf(itemName).equalsIgnoreCase(com.telvevan.trading.core.AppConfig.getSelectedStockId() +"_lightrlc")){
		
	       
		     try{ 
			   if (newData.isValueChanged("BestBuyLimitPrice_1") == true) {
			    	// new Double throws NumberFormatException on non-numeric text and
			    	// NullPointerException on null; both land in the catch below.
			    	bestBuyLimitPrice1 = new Double(newData.getValue("BestBuyLimitPrice_1"));
			    	Log.d("ls_BestBuyLimitPrice_1_test", String.valueOf(bestBuyLimitPrice1 +"***"));
				   
			   }else{
				   Log.d("BestBuyLimitPrice_1", "nochange");
				   Log.d("ls_BestBuyLimitPrice_1_test", String.valueOf(bestBuyLimitPrice1 +"noch***"));
			   }
			   
			   }catch(Exception ex){
				   Log.d("BestBuyLimitPrice_1", String.valueOf(ex.getMessage()));
				   Log.d("ls_BestBuyLimitPrice_1_test", String.valueOf(bestBuyLimitPrice1 +"exc***"));
				   bestBuyLimitPrice1 = null;
			   }   
		    
			   
			   // Levels 2 to 5 and the quantity and order-count fields repeat the level-1 pattern
			   // with their own field names; only level 1 also logs its current value.
			   try{
				   if (newData.isValueChanged("BestBuyLimitPrice_2") == true) {
					   bestBuyLimitPrice2 = new Double(newData.getValue("BestBuyLimitPrice_2"));
					       	
					    }else{
					    	Log.d("BestBuyLimitPrice_2", "nochange");
					    }
				   }catch(Exception ex){
					   Log.d("BestBuyLimitPrice_2", String.valueOf(ex.getMessage()));
					   bestBuyLimitPrice2 = null;
				   }  
			   
			   try{
				   if (newData.isValueChanged("BestBuyLimitPrice_3") == true) {
					    bestBuyLimitPrice3= new Double(newData.getValue("BestBuyLimitPrice_3"));
					   	
					}else{
					    Log.d("BestBuyLimitPrice_3", "nochange");
				    }
				   }catch(Exception ex){
					   Log.d("BestBuyLimitPrice_3", String.valueOf(ex.getMessage()));
					   bestBuyLimitPrice3 = null;
				   }  
			   
			 try{
				 if (newData.isValueChanged("BestBuyLimitPrice_4") == true) {
					    bestBuyLimitPrice4 = new Double(newData.getValue("BestBuyLimitPrice_4"));
						   	
				}else{
				    Log.d("BestBuyLimitPrice_4", "nochange");
				  }
			   }catch(Exception ex){
				   Log.d("BestBuyLimitPrice_4", String.valueOf(ex.getMessage()));
				   bestBuyLimitPrice4 = null;
			   }   
			 try{
				 if (newData.isValueChanged("BestBuyLimitPrice_5") == true) {
				    bestBuyLimitPrice5 = new Double(newData.getValue("BestBuyLimitPrice_5"));
				   	
				}else{
				    Log.d("BestBuyLimitPrice_5", "nochange");
			     }
			   }catch(Exception ex){
				   Log.d("BestBuyLimitPrice_5", String.valueOf(ex.getMessage()));
				   bestBuyLimitPrice5 = null;
			   }  
			 try{
				 if (newData.isValueChanged("BestBuyLimitQuantity_1") == true) {
					    bestBuyLimitQuantity1 = new Double(newData.getValue("BestBuyLimitQuantity_1"));
					   	
					}else{
					    Log.d("BestBuyLimitQuantity_1", "nochange");
				     }
			 }catch(Exception ex){
				 Log.d("BestBuyLimitQuantity_1", String.valueOf(ex.getMessage()));
				 bestBuyLimitQuantity1 = null;
			 }  
			 
			 try{
				 if (newData.isValueChanged("BestBuyLimitQuantity_2") == true) {
					    bestBuyLimitQuantity2 = new Double(newData.getValue("BestBuyLimitQuantity_2"));
					   	
					}else{
					    Log.d("BestBuyLimitQuantity_2", "nochange");
				     }
			 }catch(Exception ex){
				 Log.d("BestBuyLimitQuantity_2", String.valueOf(ex.getMessage()));
				 bestBuyLimitQuantity2 = null;
			 }  
			 
			 try{
				 if (newData.isValueChanged("BestBuyLimitQuantity_3") == true) {
					    bestBuyLimitQuantity3 = new Double(newData.getValue("BestBuyLimitQuantity_3"));
					   	
					}else{
					    Log.d("BestBuyLimitQuantity_3", "nochange");
				     }
			 }catch(Exception ex){
				 Log.d("BestBuyLimitQuantity_3", String.valueOf(ex.getMessage()));
				 bestBuyLimitQuantity3 = null;
			 }  
			 
			 try{
				 if (newData.isValueChanged("BestBuyLimitQuantity_4") == true) {
					    bestBuyLimitQuantity4 = new Double(newData.getValue("BestBuyLimitQuantity_4"));
					   	
					}else{
					    Log.d("BestBuyLimitQuantity_4", "nochange");
				     }
			 }catch(Exception ex){
				 Log.d("BestBuyLimitQuantity_4", String.valueOf(ex.getMessage()));
				 bestBuyLimitQuantity4 = null;
			 }  
			 
			 try{
				 if (newData.isValueChanged("BestBuyLimitQuantity_5") == true) {
					    bestBuyLimitQuantity5 = new Double(newData.getValue("BestBuyLimitQuantity_5"));
					   	
					}else{
					    Log.d("BestBuyLimitQuantity_5", "nochange");
				     }
			 }catch(Exception ex){
				 Log.d("BestBuyLimitQuantity_5", String.valueOf(ex.getMessage()));
				 bestBuyLimitQuantity5 = null;
			 }  
			 
			 try{
				 if (newData.isValueChanged("NumberOfOrdersAtBestBuy_1") == true) {
					    numberOfOrdersAtBestBuy1 = new Double(newData.getValue("NumberOfOrdersAtBestBuy_1"));
					   	
					}else{
					    Log.d("NumberOfOrdersAtBestBuy_1", "nochange");
				     }
			 }catch(Exception ex){
				 Log.d("NumberOfOrdersAtBestBuy_1", String.valueOf(ex.getMessage()));
				 numberOfOrdersAtBestBuy1 = null;
			 }  
			 
			 try{
				 if (newData.isValueChanged("NumberOfOrdersAtBestBuy_2") == true) {
					    numberOfOrdersAtBestBuy2 = new Double(newData.getValue("NumberOfOrdersAtBestBuy_2"));
					   	
					}else{
					    Log.d("NumberOfOrdersAtBestBuy_2", "nochange");
				     }
			 }catch(Exception ex){
				 Log.d("NumberOfOrdersAtBestBuy_2", String.valueOf(ex.getMessage()));
				 numberOfOrdersAtBestBuy2 = null;
			 }  
			 
			 try{
				 if (newData.isValueChanged("NumberOfOrdersAtBestBuy_3") == true) {
					    numberOfOrdersAtBestBuy3 = new Double(newData.getValue("NumberOfOrdersAtBestBuy_3"));
					   	
					}else{
					    Log.d("NumberOfOrdersAtBestBuy_3", "nochange");
				     }
			 }catch(Exception ex){
				 Log.d("NumberOfOrdersAtBestBuy_3", String.valueOf(ex.getMessage()));
				 numberOfOrdersAtBestBuy3 = null;
			 }  
			 
			 try{
				 if (newData.isValueChanged("NumberOfOrdersAtBestBuy_4") == true) {
					    numberOfOrdersAtBestBuy4 = new Double(newData.getValue("NumberOfOrdersAtBestBuy_4"));
					   	
					}else{
					    Log.d("NumberOfOrdersAtBestBuy_4", "nochange");
				     }
			 }catch(Exception ex){
				 Log.d("NumberOfOrdersAtBestBuy_4", String.valueOf(ex.getMessage()));
				 numberOfOrdersAtBestBuy4 = null;
			 }  
			 
			 try{
				 if (newData.isValueChanged("NumberOfOrdersAtBestBuy_5") == true) {
					    numberOfOrdersAtBestBuy5 = new Double(newData.getValue("NumberOfOrdersAtBestBuy_5"));
					   	
					}else{
					    Log.d("NumberOfOrdersAtBestBuy_5", "nochange");
				     }
			 }catch(Exception ex){
				 Log.d("NumberOfOrdersAtBestBuy_5", String.valueOf(ex.getMessage()));
				 numberOfOrdersAtBestBuy5 = null;
			 }  
			   
			 	   
		     // Posted only after a matching update. The updater runs on the handler's thread,
		     // finds this item's visible row and binds it, and does nothing while the row is off
		     // screen. It waits on this item's lock if another update is being parsed.
		     stockFragment.handler.post(
						new OrderBookUpdater(this,stockFragment));
		    
		}else{
			Log.d("demand-ls" ,"difference ls items");
		}
		
}

	/**
	 * holder.position selects the level: 0 shows the _1 fields and 4 shows the _5 fields. Any
	 * other position changes nothing. Level 0 needs the exact "<selected stock id>_lightrlc" name,
	 * ignoring case. Levels 1 to 4 only need the item name to contain the selected stock id, ignoring
	 * case.
	 */
	public synchronized void bindHolder(OrderLevelHolder holder) {
		

		// Each level fills three views: countView from the order count, valueView from the
		// quantity and costView from the price, each only when its field is non-null.
		if(holder.position == 0 && String.valueOf(itemName).equalsIgnoreCase(com.telvevan.trading.core.AppConfig.getSelectedStockId() +"_lightrlc")){
	 	
		  if(!"null".equals(String.valueOf(numberOfOrdersAtBestBuy1))){
			  // intValue truncates toward zero and Math.abs drops the sign, so 12.9 shows as 12
			  // and -12.7 also as 12 before formatting.
			  int num = numberOfOrdersAtBestBuy1.intValue();
			  num = Math.abs(num);
			  holder.countView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
			  Log.d("adapt position 0: ", "adapt position 0");
		  }
		  if(!"null".equals(String.valueOf(bestBuyLimitQuantity1))){
			  int num = bestBuyLimitQuantity1.intValue();
			  num = Math.abs(num);
			  holder.valueView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
			  Log.d("adapt position 0: ", "adapt position 0");
		  }
		  if(!"null".equals(String.valueOf(bestBuyLimitPrice1))){
			  int num = bestBuyLimitPrice1.intValue();
			  num = Math.abs(num);
			  holder.costView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
			  Log.d("adapt position 0: ", "adapt position 0");
		  }	 
	    }
		// Unlike level 0, this is a contains check. Any item whose name includes the selected stock id
		// can bind this level.
		if(holder.position == 1 && String.valueOf(itemName).toLowerCase().contains(String.valueOf(com.telvevan.trading.core.AppConfig.getSelectedStockId()).toLowerCase())){
		 	
			  // Same three views as level 0, filled from the _2 fields.
			  if(!"null".equals(String.valueOf(numberOfOrdersAtBestBuy2))){
				  int num = numberOfOrdersAtBestBuy2.intValue();
				  num = Math.abs(num);
				  holder.countView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
				  Log.d("adapt position 0: ", "adapt position 0");
			  }
			  if(!"null".equals(String.valueOf(bestBuyLimitQuantity2))){
				  int num = bestBuyLimitQuantity2.intValue();
				  num = Math.abs(num);
				  holder.valueView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
				  Log.d("adapt position 0: ", "adapt position 0");
			  }
			  if(!"null".equals(String.valueOf(bestBuyLimitPrice2))){
				  int num = bestBuyLimitPrice2.intValue();
				  num = Math.abs(num);
				  holder.costView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
				  Log.d("adapt position 0: ", "adapt position 0");
			  }	 
		    }
		
		// Both sides are lower-cased before contains: selected id "abc" with item "XABC_LIGHTRLC"
		// gives "xabc_lightrlc", which contains "abc". String.valueOf turns a null id into "null"
		// here instead of throwing.
		if(holder.position == 2 && String.valueOf(itemName).toLowerCase().contains(String.valueOf(com.telvevan.trading.core.AppConfig.getSelectedStockId()).toLowerCase())){
		 		
			 		  // Fills from the _3 fields, the same way as the levels above.
			 		  if(!"null".equals(String.valueOf(numberOfOrdersAtBestBuy3))){
						  int num = numberOfOrdersAtBestBuy3.intValue();
						  num = Math.abs(num);
						  holder.countView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
						  Log.d("adapt position 0: ", "adapt position 0");
					  }
			 		 
					  if(!"null".equals(String.valueOf(bestBuyLimitQuantity3))){
						  int num = bestBuyLimitQuantity3.intValue();
						  num = Math.abs(num);
						  holder.valueView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
						  Log.d("adapt position 0: ", "adapt position 0");
					  }
					  if(!"null".equals(String.valueOf(bestBuyLimitPrice3))){
						  int num = bestBuyLimitPrice3.intValue();
						  num = Math.abs(num);
						  holder.costView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
						  Log.d("adapt position 0: ", "adapt position 0");
					  }	 
				    }	
		// Fills from the _4 fields, the same way as the levels above.
		if(holder.position == 3 && String.valueOf(itemName).toLowerCase().contains(String.valueOf(com.telvevan.trading.core.AppConfig.getSelectedStockId()).toLowerCase())){
		 		
			 		  if(!"null".equals(String.valueOf(numberOfOrdersAtBestBuy4))){
						  int num = numberOfOrdersAtBestBuy4.intValue();
						  num = Math.abs(num);
						  holder.countView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
						  Log.d("adapt position 0: ", "adapt position 0");
					  }
			 		 
					  if(!"null".equals(String.valueOf(bestBuyLimitQuantity4))){
						  int num = bestBuyLimitQuantity4.intValue();
						  num = Math.abs(num);
						  holder.valueView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
						  Log.d("adapt position 0: ", "adapt position 0");
					  }
					  if(!"null".equals(String.valueOf(bestBuyLimitPrice4))){
						  int num = bestBuyLimitPrice4.intValue();
						  num = Math.abs(num);
						  holder.costView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
						  Log.d("adapt position 0: ", "adapt position 0");
					  }	 
				    }
		
		// Fills from the _5 fields; this is the last level this method handles.
		if(holder.position == 4 && String.valueOf(itemName).toLowerCase().contains(String.valueOf(com.telvevan.trading.core.AppConfig.getSelectedStockId()).toLowerCase())){
		 		
			 		  if(!"null".equals(String.valueOf(numberOfOrdersAtBestBuy5))){
						  int num = numberOfOrdersAtBestBuy5.intValue();
						  num = Math.abs(num);
						  holder.countView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
						  Log.d("adapt position 0: ", "adapt position 0");
					  }
			 		 
					  if(!"null".equals(String.valueOf(bestBuyLimitQuantity5))){
						  int num = bestBuyLimitQuantity5.intValue();
						  num = Math.abs(num);
						  holder.valueView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
						  Log.d("adapt position 0: ", "adapt position 0");
					  }
					  if(!"null".equals(String.valueOf(bestBuyLimitPrice5))){
						  int num = bestBuyLimitPrice5.intValue();
						  num = Math.abs(num);
						  holder.costView.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(num)));
						  Log.d("adapt position 0: ", "adapt position 0");
					  }	 
				    }
	
	
	
	}

	/**
	 * The accessors from here on touch only the plain price, quantity, orderCount and side record.
	 */
	public void setSide(com.telvevan.trading.enums.Side side) {
		this.side = side;
	}

	public void setOrderCount(short orderCount) {
		this.orderCount = orderCount;
	}

	public int getPrice() {
		return price;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public int getQuantity() {
		return quantity;
	}
	
	/**
	 * Returns the short set by the four-argument constructor or setOrderCount; it is separate from
	 * the numberOfOrdersAtBestBuy fields.
	 */
	public short getOrderCount() {
		return orderCount;		
	}
	
	public com.telvevan.trading.enums.Side getSide() {
		return side;		
	}
}
