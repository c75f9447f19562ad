package net.weldetec;

import java.net.URI;

import p9.f_2;

import u3.v_2;

final class CustomMethodRequest extends f_2 {
  private final String method;

  public CustomMethodRequest(String method, String url) {
    this.method = v_2.d(method);
    // URI.create throws IllegalArgumentException for a malformed url.
    D(URI.create(url));
  }

  /**
   * The method name is sent exactly as given.
   */
  @Override public String c() {
    return method;
  }
}
