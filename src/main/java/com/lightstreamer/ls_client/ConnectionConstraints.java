package com.lightstreamer.ls_client;

/**
 * Constraints on the connection.<BR>
 * The only modifiable constraint at the moment is the max bandwidth used by a
 * connection to the Lightstreamer server.
 */

public class ConnectionConstraints implements Cloneable {

    /**
     * Utility to compare two objects, handling nulls.
     */
    private boolean equals(Object v1, Object v2) {
        // Two nulls count as equal, so two instances without a bandwidth limit compare equal.
        if (v1 == null && v2 == null) {
            return true;
        } else if (v1 == null || v2 == null) {
            return false;
        } else {
            return v1.equals(v2);
        }
    }

    /**
     * The bandwidth for the Lightstreamer connections.<BR>
     * A null value means that no limit is requested.
     */
    public Double maxBandwidth = null;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        Object result = null;
        try {
            // A shallow copy suffices because the only field is an immutable Double. The catch
            // cannot trigger, since this class implements Cloneable.
            result = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj != this) {
            if (!(obj instanceof ConnectionConstraints)) {
                return false;
            }
            // Only maxBandwidth takes part in equality.
            if (!equals(((ConnectionConstraints) obj).maxBandwidth, maxBandwidth)) {
                return false;

            }
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        String temp = null;

        if (maxBandwidth != null) {
            temp = "BW = " + maxBandwidth;
        }

        // Without a limit this gives "NO CONSTRAINTS"; with maxBandwidth 40.0 it gives "BW =
        // 40.0".
        return temp == null ? "NO CONSTRAINTS" : temp;
    }
}
