/*
 * Holds the data binding id _all, fixed at 0, for this package.
 */
package com.example.app_state;

public class BR {
  public static final int _all = 0;
}
