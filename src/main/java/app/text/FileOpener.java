package app.text;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Adds a saved file to the media store, so it shows in the gallery, and with open set shows it
 * afterwards in the app for its type.
 */
public class FileOpener implements MediaScannerConnection.MediaScannerConnectionClient {

    public final Context context;
    public final String path;
    public final String mimeType;
    public final boolean open;
    public final MediaScannerConnection connection;

    public FileOpener(Context context, String path, String mimeType, boolean open) {
        // The application context outlives the screen while the scan runs.
        this.context = context.getApplicationContext();
        this.path = path;
        this.mimeType = mimeType;
        this.open = open;
        // Connecting here starts the scan as soon as the object is built; no other call is needed.
        this.connection = new MediaScannerConnection(this.context, this);
        this.connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, mimeType);
    }

    @Override
    public void onScanCompleted(String scannedPath, Uri uri) {
        // Disconnects first, since the scan is over whether or not the file is opened.
        connection.disconnect();
        // A null uri means the scan failed, and nothing is opened.
        if (open && uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            // NEW_TASK is required to start an activity from the application context; the read
            // grant lets the viewer open the uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app shows this type; the file stays in the media store only.
            }
        }
    }
}
