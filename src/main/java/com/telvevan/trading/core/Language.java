/*
 * The three display languages; FA dates stay Jalali, the others Gregorian.
 */
package com.telvevan.trading.core;

public enum Language {
	LANGUAGE_FA, LANGUAGE_EN ,LANGUAGE_AR 
}
