/*
 * Holds one request for a shared client and adds headers to it. On b, it executes the request and
 * wraps the result in a BridgeResponse.
 */
package net.weldetec;

import java.io.IOException;

import m9.j_2;

import o3.a0_2;
import o3.b0_2;

import org.apache.http.entity.AbstractHttpEntity;

import p9.l_2;

import u3.v_2;

final class BridgeRequest extends a0_2 {
  private final j_2 client;
  private final l_2 request;

  BridgeRequest(j_2 client, l_2 request) {
    this.client = client;
    this.request = request;
  }

  @Override public void a(String name, String value) {
    request.q(name, value);
  }

  @Override public void k(int connectTimeoutMillis, int readTimeoutMillis) {
    ma.e_2 params = request.getParams();
    w9.a_2.e(params, connectTimeoutMillis);
    ma.c_2.g(params, connectTimeoutMillis);
    ma.c_2.h(params, readTimeoutMillis);
  }

  @Override public b0_2 b() throws IOException {
    // When f() is non-null, it is wrapped in a StreamEntity with d() as the length, c() as the
    // encoding and e() as the content type. A length of -1 switches the entity to chunked
    // transfer.
    if (f() != null) {
      v_2.h(request instanceof k9.l_2, "Apache HTTP client does not support %s requests with content.",
          request.r().c());
      AbstractHttpEntity entity = new StreamEntity(d(), f());
      entity.setContentEncoding(c());
      entity.setContentType(e());
      if (d() == -1) {
        entity.setChunked(true);
      }
      ((k9.l_2) request).d(entity);
    }

    return new BridgeResponse(request, client.c(request));
  }
}
