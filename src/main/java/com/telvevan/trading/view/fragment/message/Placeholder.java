/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.telvevan.trading.view.fragment.message;

class Placeholder {

}
