/*
 * Defines id 0 as the only binding property id here.
 */
package com.welvovel.training;

public class BR {
  public static final int _all = 0;
}
