/*
 * Holds data binding resource ids for this module; only _all is defined, with value 0.
 */
package com.welvovel.features.common;

public class BR {
  public static final int _all = 0;
}
