/*
 * Exposes a completed response through getters for the status code, status text, reason, body
 * metadata, body stream and headers. Headers are read once in the constructor into an array, and g
 * and h index into it by the same position.
 */
package net.weldetec;

import java.io.IOException;
import java.io.InputStream;

import k9.f0_2;
import k9.k_2;
import k9.s;
import k9.y_2;

import o3.b0_2;

import p9.l_2;

final class BridgeResponse extends b0_2 {
  private final l_2 request;
  private final s response;
  private final k9.e_2[] headers;

  BridgeResponse(l_2 request, s response) {
    this.request = request;
    this.response = response;
    headers = response.x();
  }

  @Override public int j() {
    f0_2 statusLine = response.o();
    // A missing status line yields 0 here and null from the two text getters below.
    return statusLine == null ? 0 : statusLine.b();
  }

  @Override public String k() {
    f0_2 statusLine = response.o();
    return statusLine == null ? null : statusLine.toString();
  }

  @Override public String i() {
    f0_2 statusLine = response.o();
    return statusLine == null ? null : statusLine.c();
  }

  @Override public String e() {
    k_2 responseBody = response.b();
    if (responseBody != null) {
      y_2 contentType = responseBody.getContentType();
      if (contentType != null) {
        return contentType.getValue();
      }
    }
    return null;
  }

  @Override public long d() {
    k_2 responseBody = response.b();
    // Returns -1 when there is no body; otherwise returns whatever length the body reports.
    return responseBody == null ? -1 : responseBody.getContentLength();
  }

  @Override public String c() {
    k_2 responseBody = response.b();
    if (responseBody != null) {
      y_2 contentEncoding = responseBody.getContentEncoding();
      if (contentEncoding != null) {
        return contentEncoding.getValue();
      }
    }
    return null;
  }

  @Override public InputStream b() throws IOException {
    k_2 responseBody = response.b();
    return responseBody == null ? null : responseBody.getContent();
  }

  @Override public int f() {
    return headers.length;
  }

  /**
   * Valid indexes run from 0 to f() - 1; any other index throws ArrayIndexOutOfBoundsException.
   */
  @Override public String g(int index) {
    return headers[index].getName();
  }

  @Override public String h(int index) {
    return headers[index].getValue();
  }

  @Override public void a() {
    request.z();
  }
}
