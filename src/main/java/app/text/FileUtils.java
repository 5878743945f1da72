package app.text;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.common.ColorStore;
import app.config.ConfigLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Image and icon URLs of the backend, category colours, the local copies of loaded images and
 * the files of picked or captured pictures.
 */
public class FileUtils {

    /**
     * Colour of a code no stored category has.
     */
    private static final int DEFAULT_COLOR = Color.GRAY;

    /**
     * URL of an image of the backend (a point's, route's or picture's image name), in full size.
     */
    public static String getImageUrl(String name) {
        // Null or empty names give null rather than a URL ending in "/big/0.jpg".
        if (name == null || name.isEmpty()) {
            return null;
        }
        // e.g. "p1" gives imageUri + "p1/big/0.jpg".
        return ConfigLoader.imageUri + name + "/big/0.jpg";
    }

    /**
     * URL of an image of the backend at the size of the list and pager previews.
     */
    public static String buildImageUrl(String image) {
        if (image == null || image.isEmpty()) {
            return null;
        }
        // e.g. "p1" gives imageUri + "p1/medium/0.jpg".
        return ConfigLoader.imageUri + image + "/medium/0.jpg";
    }

    /**
     * URL of the white icon of a category code, drawn over the category colour (map pins).
     */
    public static String getIconUrl(String code) {
        // e.g. "A1" gives whiteImageUri + "A1_512.png"; a null code gives "null_512.png".
        return ConfigLoader.whiteImageUri + code + "_512.png";
    }

    /**
     * URL of the white icon of a category code, shown over the category colour.
     */
    public static String getCategoryIcon(String code) {
        return getIconUrl(code);
    }

    /**
     * URL of the round icon of a category code.
     */
    public static String getCategoryIconUrl(String code) {
        return ConfigLoader.categoryCircleUri + code + "_512.png";
    }

    /**
     * Colour of the category with the code, from the colours of the stored categories.
     */
    public static int getCategoryColor(String code) {
        HashMap<String, Integer> colors = ColorStore.getInstance().colors;
        // A null code or map, or an unknown code, gives the default grey.
        Integer color = colors == null || code == null ? null : colors.get(code);
        return color == null ? DEFAULT_COLOR : color;
    }

    public static int getColor(String code) {
        return getCategoryColor(code);
    }

    /**
     * A "#RRGGBB" colour, or the colour of the category with that code.
     */
    public static int parseColor(String colorHex) {
        // Only strings starting with "#" are parsed as hex; anything else, null included, is
        // looked up as a code. e.g. "#FF0000" gives red, "#GG0000" gives grey, and "A1" gives A1's
        // colour.
        if (colorHex != null && colorHex.startsWith("#")) {
            try {
                return Color.parseColor(colorHex);
            } catch (IllegalArgumentException e) {
                return DEFAULT_COLOR;
            }
        }
        return getCategoryColor(colorHex);
    }

    /**
     * The file the image loaded from the url is kept in.
     */
    private static File getCacheFile(Context context, String url) {
        // The file name is the url's hashCode in decimal, so equal urls always map to the same
        // file.
        return new File(new File(context.getCacheDir(), "images"), String.valueOf(url.hashCode()));
    }

    /**
     * The "file://" URI of the local copy of the url's image (which may not exist yet).
     */
    public static String getCachedImageUri(Context context, String url) {
        return Uri.fromFile(getCacheFile(context, url)).toString();
    }

    /**
     * Keeps a local copy of the image loaded from the url.
     */
    public static void cacheBitmap(String url, Bitmap bitmap, Context context) {
        // A recycled bitmap cannot be compressed, so it is skipped, as is null input.
        if (url == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File file = getCacheFile(context, url);
        // Creates the images folder on first use.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG keeps transparency and ignores the quality value; opaque images use JPEG at
            // quality 90.
            if (bitmap.hasAlpha()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            // A failed write deletes the partial file, so resolveUrl never serves it.
            file.delete();
        }
    }

    /**
     * What an image view loads for the url: the local copy of a remote image when there is one, a
     * local path as a "file://" URI, any other url as it is.
     */
    public static String resolveUrl(Context context, String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url)).toString();
        }
        // This also matches "https"; the local copy is used only once it exists.
        if (url.startsWith("http") && getCacheFile(context, url).exists()) {
            return getCachedImageUri(context, url);
        }
        return url;
    }

    /**
     * A file path for a "file" or "content" Uri: the media store's path of the content when it can
     * be read, else a copy of the content in the cache folder.
     */
    public static String getPath(Context context, Uri uri) {
        // A Uri without a scheme is taken as a plain path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // A stored path may not be readable by this app; in that case the content is
                // copied instead.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // The provider has no data column: the content is copied below.
        }
        // The extension comes from the content's type, e.g. "image/jpeg" gives "jpg"; an unknown
        // type gives a ".tmp" file.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return uri.getPath();
            }
            // Each call makes a new copy in the cache folder; copies are not removed here.
            File copy = File.createTempFile("picked", extension == null ? null : "." + extension, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[4 * 1024];
                for (int length; (length = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, length);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            // On a read failure the Uri's path is returned, and it may not be a readable file.
            return uri.getPath();
        }
    }

    /**
     * A new, empty .jpg file for a camera picture, in the public pictures folder when it can be
     * written, else in the app's temporary folder.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // && binds tighter than ||, so the folder is dropped when it is missing and cannot be
        // made, or when it is not writable.
        if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
            dir = null;
        }
        // A null dir makes createTempFile use the system temporary folder; its random part keeps
        // names unique within the same second.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
    }
}
