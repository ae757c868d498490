package com.welvovel;

public interface WelvovelApplication_GeneratedInjector {
  /**
   * Hilt calls this to fill WelvovelApplication's injected fields.
   */
  void injectWelvovelApplication(WelvovelApplication welvovelApplication);
}
