/*
 * Declares an empty package-private class with no members.
 */
package com.telvevan.trading.adapter;

class PlaceholderB {
}
