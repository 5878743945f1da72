package app.net;

import android.app.Activity;
import android.widget.Toast;

import cat.bcn.mapabs.R;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Okhttp interceptor that posts a StatusEvent with the response code,
 * except for failed login requests. Also offers a helper to show the user
 * a toast with a human-readable output in case of 400, 401, or 404 errors.
 */
public class ErrorToastInterceptor implements Interceptor {

    /**
     * Only 400, 401 and 404 produce a toast; every other code is silently ignored.
     */
    public static void showHttpError(int code, Activity activity) {
        switch (code) {
            case 400:
                Toast.makeText(activity,
                        activity.getString(R.string.err_badrequest),
                        Toast.LENGTH_LONG).show();
                break;
            case 401:
                Toast.makeText(activity,
                        activity.getString(R.string.err_unauthorized),
                        Toast.LENGTH_LONG).show();
                break;
            case 404:
                Toast.makeText(activity,
                        activity.getString(R.string.err_notfound),
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // A 200 response always posts an event. Other codes post one unless the URL contains
        // "/login", so a failed login sends no status event.
        switch (response.code()) {
            case 200:
                EventBus.getDefault().post(new StatusEvent(response.code()));
                break;
            default:
                if (!chain.request().urlString().contains("/login"))
                    EventBus.getDefault().post(new StatusEvent(response.code()));
                break;
        }

        // The response is returned untouched; posting the event never blocks or alters it.
        return response;
    }
}
