/*
 * An empty package-private class with no fields or methods.
 */
package com.telvevan.trading.adapter;

class EmptyPlaceholder {
}
