package app.callbacks;

import android.net.Uri;

/**
 * Receives the Uri of a freshly captured photo.
 */
public interface PhotoCaptureListener {

    void onPhotoCaptured(Uri uri);
}
