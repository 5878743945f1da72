package app.callbacks;

import android.net.Uri;

/**
 * Receives the Uri of a photo the user picked.
 */
public interface PhotoPickListener {

    void onPhotoPicked(Uri uri);
}
