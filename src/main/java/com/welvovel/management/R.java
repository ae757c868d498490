package com.welvovel.management;

public final class R {
  private R() {
  }
}
