/*
 * Two sides, SUPPLY and DEMAND, with no codes or methods attached.
 */
package com.telvevan.trading.enums;

public enum Side
{
	SUPPLY, DEMAND
}
