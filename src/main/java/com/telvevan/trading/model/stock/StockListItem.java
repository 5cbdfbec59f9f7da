/*
 * Value object for one ranked list entry. The constructor passes the short type to Message2 and
 * stores a rank, a name, two JalaliDate columns, a display mode and a DiagramType market. The
 * fields declared here are private and have only getters, so they keep their constructor values;
 * null arguments are stored unchanged.
 */
package com.telvevan.trading.model.stock;

import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.model.message.Message2;

public class StockListItem extends Message2 {
	
	private com.telvevan.trading.enums.DiagramType market;
	
	private JalaliDate primaryColumn;
	private JalaliDate secondaryColumn;
	private int rank;
	private String name;
	private int displayMode;

	public StockListItem(short type, int rank, String name,JalaliDate primaryColumn ,JalaliDate secondaryColumn, int displayMode ,com.telvevan.trading.enums.DiagramType market) {
		super(type);
		this.rank = rank;
		this.name = name;
		this.primaryColumn = primaryColumn;
		this.secondaryColumn = secondaryColumn;
		this.displayMode = displayMode;
		this.market = market;
	}
	
	public int getRank() {
		return rank;
	}

	public String getName() {
		return name;
	}

	public JalaliDate getPrimaryColumn() {
		return primaryColumn;
	}

	public JalaliDate getSecondaryColumn() {
		
		return secondaryColumn;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public com.telvevan.trading.enums.DiagramType getMarket() {
		return market;
	}

	


}
