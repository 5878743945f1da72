package app.net;

import retrofit.RequestInterceptor;

/**
 * Helper class to impose the JSON Accept header on every request
 * made to the server webapp.
 */

public final class JsonHeaderInterceptor implements RequestInterceptor {
    /**
     * Stateless, so a single shared instance serves every adapter.
     */
    public static final JsonHeaderInterceptor INSTANCE = new JsonHeaderInterceptor();

    private JsonHeaderInterceptor() {
    }

    @Override
    public final void intercept(RequestFacade facade) {
        // Added to every request sent through the adapter it is registered on.
        facade.addHeader("Accept", "application/json");
    }
}
