/*
 * Holds binding variable ids; only _all exists, with id 0.
 */
package com.example.analysis;

public class BR {
  public static final int _all = 0;
}
