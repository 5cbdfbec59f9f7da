/*
 * Package-private class with only an empty constructor and no state.
 */
package com.telvevan.trading.adapter;

class EmptyStubB {
	
	EmptyStubB() {
	}
}
