/*
 * Maps DIAGRAM_INDEX_TYPE to code 2 and anything else, null included, to 1.
 */
package com.telvevan.trading.enums;

public enum DiagramType
{
	DIAGRAM_STOCK_TYPE, DIAGRAM_INDEX_TYPE;

	public static int getCode(DiagramType diagramType)
	{
		return diagramType == DIAGRAM_INDEX_TYPE ? 2 : 1;
	}
}
