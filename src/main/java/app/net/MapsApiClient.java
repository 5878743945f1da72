/*
 * Builds, in its constructor, a Retrofit proxy for the MapsApi interface over a plain OkHttp
 * client, so mapsApi is ready once construction returns. Each request gets the JSON Accept header
 * from the shared JsonHeaderInterceptor, and Gson parses the responses.
 */
package app.net;

import cat.bcn.bcnsostenible.Interfaces.MapsApi;

import com.squareup.okhttp.OkHttpClient;

import app.config.ConfigLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The quoted Z is matched as a literal character, so no zone offset is read from the text.
        gsonBuilder.setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'");
        Gson gson = gsonBuilder.create();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);

        // ConfigLoader.mapsUri is read once here, so later changes to it are not seen by this
        // client; FULL logging records headers and bodies.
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
