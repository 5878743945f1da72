package app.net;

import cat.bcn.bcnsostenible.Interfaces.MapsApi;

import com.squareup.okhttp.OkHttpClient;

import app.config.ConfigLoader;

import e.d.c.k_2;
import e.d.c.l_2;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Instance of interface instantiated by Retrofit, for directly
 * handling requests from the app and provide calls to their server endpoints.
 */
public class MapsApiClient {

    public MapsApi mapsApi;

    public MapsApiClient() {
        JsonHeaderInterceptor jsonHeaderInterceptor = JsonHeaderInterceptor.INSTANCE;
        l_2 gsonBuilder = new l_2();
        // Dates are parsed and written as ISO-8601 with milliseconds and a literal Z, for example
        // 2020-01-31T12:00:00.000Z.
        gsonBuilder.h = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'";
        k_2 gson = gsonBuilder.a();

        OkHttpClient okHttpClient = new OkHttpClient();
        // Reads and connects each fail after 10 seconds.
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ConfigLoader.mapsUri)
                .setConverter(new GsonConverter(gson))
                .setClient(new OkClient(okHttpClient))
                .setRequestInterceptor(jsonHeaderInterceptor)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        mapsApi = restAdapter.create(MapsApi.class);
    }
}
