package com.welvovel.features.common;

public final class R {
  private R() {
  }

  public static final class layout {
    public static int exo_player_control_view = 2131558446;

    private layout() {
    }
  }

  public static final class xml {
    public static int authenticator = 2132082688;

    public static int provider_paths = 2132082689;

    public static int syncadapter_full = 2132082690;

    public static int syncadapter_partial = 2132082691;

    private xml() {
    }
  }
}
