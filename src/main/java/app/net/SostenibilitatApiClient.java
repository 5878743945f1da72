package app.net;

import cat.bcn.bcnsostenible.Interfaces.SostenibilitatApi;

import com.squareup.okhttp.OkHttpClient;

import app.config.ConfigLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Instance of interface instantiated by Retrofit, for directly
 * handling requests from the app and provide calls to their server endpoints.
 */
public class SostenibilitatApiClient {

    /**
     * Lazily created shared client; getInstance() has no synchronization.
     */
    public static SostenibilitatApiClient instance;
    public SostenibilitatApi sostenibilitatApi;

    /**
     * Reads ConfigLoader.wsUri on every request, so an app configuration loaded after the shared
     * client was built (it is fetched asynchronously at start) still points the calls at its WS_URI.
     */
    public static final Endpoint WS_ENDPOINT = new Endpoint() {
        @Override
        public String getUrl() {
            return ConfigLoader.wsUri;
        }

        @Override
        public String getName() {
            return "WS_URI";
        }
    };

    public SostenibilitatApiClient() {
        JsonHeaderRequestInterceptor jsonHeaderRequestInterceptor = JsonHeaderRequestInterceptor.INSTANCE;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Same date format as MapsApiClient: ISO-8601 with milliseconds and a literal Z.
        gsonBuilder.setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'");
        Gson gson = gsonBuilder.create();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        // Interceptors run in order. Cookies are loaded before the request is sent, then on the
        // way back the status event is posted first and the received cookies saved afterwards.
        okHttpClient.interceptors().add(new CookieLoadInterceptor());
        okHttpClient.interceptors().add(new CookieSaveInterceptor());
        okHttpClient.interceptors().add(new ErrorToastInterceptor());

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(WS_ENDPOINT)
                .setConverter(new GsonConverter(gson))
                .setClient(new OkClient(okHttpClient))
                .setRequestInterceptor(jsonHeaderRequestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        sostenibilitatApi = restAdapter.create(SostenibilitatApi.class);
    }

    /**
     * Builds the client on the first call and returns the same instance afterwards.
     */
    public static SostenibilitatApiClient getInstance() {
        if (instance == null) {
            instance = new SostenibilitatApiClient();
        }
        return instance;
    }
}
