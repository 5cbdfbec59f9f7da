/*
 * Lists message categories; ordinals follow declaration order, with USUAL first.
 */
package com.telvevan.trading.enums;

public enum MessageCategory
{
	USUAL, OPENING, CLOSING, RECEPTION, SELL, BUY, PAYMENT, TRANSMISSION
}
