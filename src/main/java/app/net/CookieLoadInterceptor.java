package app.net;

import android.util.Log;

import cat.bcn.bcnsostenible.activities.MainActivity;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;

/**
 * Okhttp interceptor to load the serialized cookies and
 * add them as headers to requests to the external web service
 * managed by SostenibilitatApiClient.
 */
public class CookieLoadInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder();

        // Reads the same file that CookieSaveInterceptor writes. If the file is missing or
        // unreadable, cookies stays null and the request goes out unchanged.
        File file = new File(MainActivity.filesDir, "cookies.ser");
        HashSet<String> cookies = null;

        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            ois = new ObjectInputStream(fis = new FileInputStream(file));
            cookies = (HashSet<String>) ois.readObject();
        } catch (IOException | ClassNotFoundException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cookies != null) {
            for (String cookie : cookies) {
                // Only the name=value part before the first ';' is sent; attributes such as Path
                // or Expires are dropped. Each cookie becomes its own Cookie header.
                requestBuilder.addHeader("Cookie", cookie.split(";")[0]);
                // Only the cookie name is logged, never its value
                Log.v("Cookies", "Adding Header: " + cookie.split(";")[0].split("=")[0]);
            }
        }

        Request request = requestBuilder.build();

        return chain.proceed(request);
    }
}
