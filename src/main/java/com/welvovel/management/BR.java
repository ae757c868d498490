/*
 * Defines id 0 as the only binding property id here.
 */
package com.welvovel.management;

public class BR {
  public static final int _all = 0;
}
