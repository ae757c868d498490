/*
 * Data-binding variable ids; the only entry, _all, has id 0, which DataBinderMapperImpl maps back
 * to its name.
 */
package com.welvovel.history;

public class BR {
  public static final int _all = 0;
}
