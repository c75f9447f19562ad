/*
 * Adapts a separately configured HTTP client to a request/response interface. b turns a method
 * name and URL into a BridgeRequest bound to the shared client, and e reports every method as
 * supported. The default client registers http on port 80 and https on port 443, with a fixed set
 * of default parameters and the platform's default proxy selector. The constructor turns off
 * redirect handling on the client's parameters. When the given client has no parameters, it uses
 * those of a freshly built default client.
 */
package net.weldetec;

import ea.k_2;
import ea.l_2;

import fa.p_2;

import java.net.ProxySelector;

import k9.v_2;

import m9.j_2;

import ma.f_2;

import o3.x_2;

import p9.h_2;
import p9.m_2;

import y9.i_2;

import z9.g_2;

@Deprecated
public final class BridgeHttpClient extends x_2 {
  private final j_2 client;

  /** Create client instance with common default configuration. */
  public BridgeHttpClient() {
    this(createDefaultClient());
  }

  /**
   * Create a new client with the default scheme registry, parameters and proxy selector.
   */
  public static k_2 createDefaultClient() {
    return buildClient(g_2.l(), createDefaultParams(),
        ProxySelector.getDefault());
  }

  /**
   * The proxy-based component is attached only when proxySelector is non-null, and
   * ProxySelector.getDefault can return null.
   */
  static k_2 buildClient(g_2 sslSocketFactory,
      ma.e_2 params, ProxySelector proxySelector) {
    i_2 schemeRegistry = new i_2();
    schemeRegistry.d(new y9.e_2("http", y9.d_2.i(), 80));
    schemeRegistry.d(new y9.e_2("https", sslSocketFactory, 443));

    ga.g_2 connectionManager = new ga.g_2(
        params, schemeRegistry);

    k_2 client = new k_2(connectionManager, params);
    client.o1(new l_2(0, false));
    if (proxySelector != null) {
      client.p1(new p_2(schemeRegistry, proxySelector));
    }
    return client;
  }

  static ma.e_2 createDefaultParams() {
    ma.b_2 params = new ma.b_2();
    ma.c_2.j(params, false);
    ma.c_2.i(params, 8 * 1024);
    w9.a_2.d(params, 200);
    w9.a_2.c(params, new w9.c_2(20));
    return params;
  }

  @Override public boolean e(String method) {
    // All methods are supported.
    return true;
  }

  @Override protected BridgeRequest b(String method, String url) {
    p9.l_2 apacheRequest;

    // Matching is exact and case-sensitive, so "get" or any unlisted name falls through to
    // CustomMethodRequest with that method string.
    if (method.equals("DELETE")) {
      apacheRequest = new p9.e_2(url);
    } else if (method.equals("GET")) {
      apacheRequest = new p9.g_2(url);
    } else if (method.equals("HEAD")) {
      apacheRequest = new h_2(url);
    } else if (method.equals("POST")) {
      apacheRequest = new p9.j_2(url);
    } else if (method.equals("PUT")) {
      apacheRequest = new p9.k_2(url);
    } else if (method.equals("TRACE")) {
      apacheRequest = new m_2(url);
    } else if (method.equals("OPTIONS")) {
      apacheRequest = new p9.i_2(url);
    } else {
      apacheRequest = new CustomMethodRequest(method, url);
    }

    return new BridgeRequest(client, apacheRequest);
  }

  /**
   * @param client Apache HTTP client instance
   */
  public BridgeHttpClient(j_2 client) {
    this.client = client;

    // Turn off redirect following.
    ma.e_2 clientParams = client.getParams();
    if (clientParams == null) {
      // If a client has null params, a new client is
      // created to read the default params.
      clientParams = createDefaultClient().getParams();
    }
    f_2.e(clientParams,
        v_2.j);
    clientParams.g("http.protocol.handle-redirects", false);
  }
}
