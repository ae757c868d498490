/*
 * Lists binding-resource ids for the module; only _all, with value 0, exists.
 */
package com.welvovel.feature.lockscreen;

public class BR {
  public static final int _all = 0;
}
