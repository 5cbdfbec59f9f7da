/*
 * Copies the first five bits of a BitSet into booleans and exposes bit 0 as canBuy and bit 1 as
 * canSell.
 */
package com.telvevan.trading.model.customer;

import java.util.BitSet;

public class PermissionFlags {

    private boolean firstFlag;
    private boolean secondFlag;
    private boolean thirdFlag;
    private boolean fourthFlag;
    private boolean fifthFlag;

    /**
     * BitSet.get returns false past the set's length, so an empty set yields false for all five
     * flags.
     */
    public PermissionFlags(BitSet set) {

        this.firstFlag = set.get(0);
        this.secondFlag = set.get(1);
        this.thirdFlag = set.get(2);
        this.fourthFlag = set.get(3);
        this.fifthFlag = set.get(4);
    }

    public boolean canBuy() {
        return firstFlag;
    }

    public boolean canSell() {
        return secondFlag;
    }
}
