/*
 * Holds data binding field ids; only the catch-all _all, 0, exists.
 */
package com.welvovel;

public class BR {
  public static final int _all = 0;
}
