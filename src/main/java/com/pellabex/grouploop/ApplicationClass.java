package com.pellabex.grouploop;

import android.app.Application;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;

import bandpass.endpoint.BandpassClient;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The Application. It holds what the app's screens and tasks share; each member comes in with
 * its first caller.
 */
public class ApplicationClass extends Application {

    /**
     * Setting for the backend's base address (e.g. http://127.0.0.1:8080). Unset, the clients
     * keep the addresses written in the code; runs and tests set it to the stand-in server.
     */
    public static final String BACKEND_URL_SETTING = "backend.url";

    private BandpassClient apiClient;
    private OkHttpClient httpClient;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /** The bandpassEndpoint client, built once. */
    public synchronized BandpassClient getApiClient() {
        if (apiClient == null) {
            BandpassClient.ClientBuilder builder = new BandpassClient.ClientBuilder(
                    AndroidHttp.newCompatibleTransport(), GsonFactory.getDefaultInstance(), null);
            String base = System.getProperty(BACKEND_URL_SETTING);
            if (base != null) {
                builder.setRootUrl(base + "/_ah/api/");
            }
            apiClient = builder.build();
        }
        return apiClient;
    }

    /** The okhttp client for file calls, built once; with the setting, each call goes to that address. */
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            String base = System.getProperty(BACKEND_URL_SETTING);
            if (base != null) {
                final HttpUrl to = HttpUrl.get(base);
                builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                        .build()));
            }
            httpClient = builder.build();
        }
        return httpClient;
    }
}
