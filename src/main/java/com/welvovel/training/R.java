package com.welvovel.training;

public final class R {
  private R() {
  }

  public static final class layout {
    public static int sensor_layout = 2131558527;

    private layout() {
    }
  }
}
