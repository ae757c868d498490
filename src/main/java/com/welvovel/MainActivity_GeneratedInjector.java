/*
 * Declares one method that fills a MainActivity's injected fields.
 */
package com.welvovel;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
