package com.evnelio.commonKmm;

public final class R {
  private R() {
  }
}
