package com.welvovel.feature.lockscreen;

public final class R {
  private R() {
  }
}
