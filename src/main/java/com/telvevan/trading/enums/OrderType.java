/*
 * Maps each order type to the integer code held in a matching static field, with NONE mapped to
 * -1.
 */
package com.telvevan.trading.enums;

public enum OrderType
{
    LIMITORDER, MARKET_ON_OPENING_ORDER, MARKET_ORDER, STOP_ORDER, MARKET_TO_LIMIT_ORDER, NONE;

    /**
     * These codes are public and not final, so reassigning one changes what toCode returns.
     */
    public static int LIMIT_CODE = 1;
    public static int MARKET_ON_OPENING_CODE = 2;
    public static int MARKET_CODE = 3;
    public static int STOP_CODE = 4;
    public static int MARKET_TO_LIMIT_CODE = 5;
    public static int NONE_CODE = -1;

    /**
     * For example, STOP_ORDER gives 4. The starting value of -1 is returned if no case matches,
     * and a null orderType throws NullPointerException at the switch.
     */
    public static int toCode(OrderType orderType)
    {
        int code = -1;
        switch (orderType)
        {
            case LIMITORDER:
                code = LIMIT_CODE;
                break;

            case MARKET_ON_OPENING_ORDER:
                code = MARKET_ON_OPENING_CODE;
                break;

            case MARKET_ORDER:
                code = MARKET_CODE;
                break;

            case STOP_ORDER:
                code = STOP_CODE;
                break;

            case MARKET_TO_LIMIT_ORDER:
                code = MARKET_TO_LIMIT_CODE;
                break;

            case NONE:
                code = NONE_CODE;
                break;
        }
        return code;
    }
}
