package app.net;

import android.util.Log;

import cat.bcn.bcnsostenible.activities.MainActivity;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashSet;

/**
 * Okhttp interceptor to get the received cookies and serialize them to file
 * for later use by other interceptors.
 */
public class CookieSaveInterceptor implements Interceptor {
    @Override
    public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // If cookies were received, they are stored so that
        // the following requests can send them.
        if (!response.headers("Set-Cookie").isEmpty()) {
            // The new set replaces the old file contents entirely rather than merging with them.
            HashSet<String> cookies = new HashSet<>();
            for (String header : response.headers("Set-Cookie")) {
                // Only the cookie name is logged, never its value
                Log.v("Cookies", "Saving Header: " + header.split(";")[0].split("=")[0]);
                // Attributes after the first ';' are dropped, and the HashSet removes exact
                // duplicates.
                cookies.add(header.split(";")[0]);
            }

            File file = new File(MainActivity.filesDir, "cookies.ser");
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(new FileOutputStream(file));
                oos.writeObject(cookies);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }
}
