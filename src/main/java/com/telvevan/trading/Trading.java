/*
 * Declares a final class with only an empty public constructor and no other members.
 */
package com.telvevan.trading;

public final class Trading {
    public Trading() {
    }
}
