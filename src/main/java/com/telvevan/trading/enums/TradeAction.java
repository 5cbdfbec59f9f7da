package com.telvevan.trading.enums;

public enum TradeAction
{
	SELL_ACTION, BUY_ACTION;
	
    public static int BUY_CODE = 0;
    public static int SELL_CODE = 1;
	
	/**
	 * Codes do not follow ordinal(): BUY_ACTION maps to 0 and SELL_ACTION to 1.
	 */
	public static int toCode(TradeAction action)
	{
		int code = -1;
		switch (action) {
		case BUY_ACTION:
			code = BUY_CODE;
			break;

		case SELL_ACTION:
			code = SELL_CODE;
			break;
		}
		return code;
	}

	/**
	 * The constant's name, e.g. BUY_ACTION; string resources are named after it.
	 */
	public static String nameOf(TradeAction action)
	{
		return action.name();
	}
}
