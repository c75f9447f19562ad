package bandpass.endpoint;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * Base request of the bandpassEndpoint (v2) API. Every request class in {@link BandpassClient}
 * extends it; it holds the query parameters that all of them share.
 *
 * @param <T> type of the parsed response
 */
@SuppressWarnings("javadoc")
public abstract class BandpassRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client the client that sends the request
   * @param method HTTP method
   * @param uriTemplate URI template, resolved against the root URL and the service path
   * @param content the model sent as the JSON body, or null
   * @param responseClass the class the response is parsed into
   */
  public BandpassRequest(
      BandpassClient client, String method, String uriTemplate, Object content, Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  /** Data format for the response. */
  @Key
  private String alt;

  public String getAlt() {
    return alt;
  }

  public BandpassRequest<T> setAlt(String alt) {
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  @Key
  private String fields;

  public String getFields() {
    return fields;
  }

  public BandpassRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /** API key. */
  @Key
  private String key;

  public String getKey() {
    return key;
  }

  public BandpassRequest<T> setKey(String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  @Key("oauth_token")
  private String oauthToken;

  public String getOauthToken() {
    return oauthToken;
  }

  public BandpassRequest<T> setOauthToken(String oauthToken) {
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns the response with indentations and line breaks. */
  @Key
  private Boolean prettyPrint;

  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  public BandpassRequest<T> setPrettyPrint(Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** Available to use for quota purposes for server-side applications. */
  @Key
  private String quotaUser;

  public String getQuotaUser() {
    return quotaUser;
  }

  public BandpassRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates. */
  @Key
  private String userIp;

  public String getUserIp() {
    return userIp;
  }

  public BandpassRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  @Override
  public final BandpassClient getAbstractGoogleClient() {
    return (BandpassClient) super.getAbstractGoogleClient();
  }

  @Override
  public BandpassRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return (BandpassRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public BandpassRequest<T> setRequestHeaders(HttpHeaders headers) {
    return (BandpassRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public BandpassRequest<T> set(String parameterName, Object value) {
    return (BandpassRequest<T>) super.set(parameterName, value);
  }
}
