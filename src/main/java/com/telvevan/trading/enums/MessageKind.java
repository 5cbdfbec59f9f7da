/*
 * Distinguishes two message kinds; unlike OrderType, it carries no numeric codes.
 */
package com.telvevan.trading.enums;

public enum MessageKind
{
    BEHOLDER_MESSAGE, SPECIAL_MESSAGE
}
