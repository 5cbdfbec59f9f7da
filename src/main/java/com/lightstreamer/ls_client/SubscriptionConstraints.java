/*
 * Holds one optional constraint, a maximum frequency where null means none, with a shallow clone,
 * value equality and a readable form.
 */
package com.lightstreamer.ls_client;

public class SubscriptionConstraints implements Cloneable {
  public Double maxFrequency = null;

  /**
   * Null-tolerant comparison: two nulls are equal, one null is unequal, and otherwise
   * Double.equals decides.
   */
  private boolean equals(Object obj1, Object obj2) {
    if (obj1 == null && obj2 == null)
      return true;
    else if (obj1 != null && obj2 != null)
      return obj1.equals(obj2);
    else
      return false;
  }
  
  public Object clone() {
    Object clone = null;
    try {
      clone = super.clone();
    } catch (CloneNotSupportedException e) {
      //never raised
    }    

    return clone;
  }
    
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof SubscriptionConstraints))
      return false;

    SubscriptionConstraints constraints = (SubscriptionConstraints) obj;
    if (!equals(constraints.maxFrequency, this.maxFrequency))
      return false;
      
    return true;
  }  
  
  /**
   * Prints, for example, "FREQ = 2.5" when a frequency is set, or "NO CONSTRAINTS" when it is
   * null.
   */
  public String toString() {
    String ret = null;
    if (maxFrequency != null)
      ret = "FREQ = " + maxFrequency;
    if (ret == null)
      ret = "NO CONSTRAINTS"; 
    return ret;
  }
}
