package com.example.analysis;

public final class R {
  private R() {}
}
