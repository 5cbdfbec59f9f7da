/*
 * Sign of a price, with NONE for neither positive nor negative.
 */
package com.telvevan.trading.enums;

public enum PriceSign
{
	POSITIVE, NEGATIVE, NONE
}
