package com.example.app_state;

public final class R {
  private R() {
  }
}
