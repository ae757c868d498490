package com.welvovel.history;

public final class R {
  private R() {
  }
}
