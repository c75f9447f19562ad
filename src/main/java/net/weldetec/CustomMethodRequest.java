/*
 * Request type for any method name the fixed mapping does not cover. Extending
 * HttpEntityEnclosingRequestBase lets it carry a body.
 */
package net.weldetec;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import com.google.api.client.util.Preconditions;

final class CustomMethodRequest extends HttpEntityEnclosingRequestBase {
  private final String method;

  public CustomMethodRequest(String method, String url) {
    this.method = Preconditions.checkNotNull(method);
    setURI(URI.create(url));
  }

  @Override public String getMethod() {
    return method;
  }
}
