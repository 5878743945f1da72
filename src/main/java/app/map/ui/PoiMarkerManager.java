/*
 * Builds POI markers for a map. loadPoiIcon draws an icon by tinting a shared pin bitmap with the
 * POI's color and overlaying the POI's own image, keeping composed icons in a static cache keyed
 * by code and URL. addClusterItem builds its icon on the calling thread, while addPoiMarker goes
 * through createIconObservable to build on an io thread and add the marker on the main thread.
 * Added markers are tracked so clear can remove them and recycle the pin bitmaps; the static
 * bitmaps and icon cache are shared by all instances.
 */
package app.map.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import app.text.FileUtils;

import cat.bcn.bcnsostenible.database.entity.FeaturedPoi;
import cat.bcn.bcnsostenible.database.entity.MinPoint;
import cat.bcn.mapabs.R;

import com.androidmapsextensions.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PoiMarkerManager {

    /**
     * Kept by clear; only icons with an overlaid image are stored, so tint-only and code-less
     * icons are redrawn on each request.
     */
    public static Map<String, BitmapDescriptor> markerIconCache = new ConcurrentHashMap<>();
    public static Bitmap poiIconBase = null;
    /**
     * Pin enlarged 1.6 times in width and 1.8 in height: a 40 by 50 base becomes 64 by 90. Both
     * pins are created lazily under the class lock and dropped by clear.
     */
    public static Bitmap scaledPoiIcon = null;
    /**
     * Scratch state written inside loadPoiIcon's lock; after a composed icon, markerBitmap and
     * scaledPoiImage refer to recycled bitmaps.
     */
    public int poiColor;
    public Bitmap poiImage;
    public Bitmap scaledPoiImage;
    public Bitmap markerBitmap;
    public Canvas markerCanvas;
    public Paint tintPaint;
    /**
     * Stays null until createIconObservable first runs, so icons drawn earlier through
     * addClusterItem pass null options to the loader.
     */
    public DisplayImageOptions imageOptions = null;

    /**
     * Tracked only so clear can remove them from the map.
     */
    public final List<Marker> addedMarkers = new ArrayList<>();
    public final List<com.androidmapsextensions.Marker> clusterItems = new ArrayList<>();

    /**
     * Held weakly so the manager does not keep the context alive; get returns null once it is
     * collected.
     */
    public WeakReference<Context> contextRef;

    public PoiMarkerManager(Context context, Application appContext) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Loads the icon on the io scheduler and delivers it on the scheduler created by
     * AndroidSchedulers.mainThread(); only the original POI's code builds the icon URL.
     */
    public final Observable<BitmapDescriptor> createIconObservable(final Context context, final FeaturedPoi featuredPoi) {

        // Built once per instance: white while loading, placeholder drawable on failure, disk
        // caching on, and RGB_565 decoding at two bytes per pixel without alpha.
        if (imageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.color.white);
            builder.showImageOnFail(R.drawable.placeholder);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.resetViewBeforeLoading(true);
            imageOptions = builder.build();
        }

        return Observable.just(featuredPoi).map((Func1<FeaturedPoi, BitmapDescriptor>) poi -> {

            String iconUrl = FileUtils.getIconUrl(featuredPoi.getCode());
            return loadPoiIcon(iconUrl, context, poi.getCode());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void addClusterItem(
            GoogleMap clusterManager,
            MinPoint poi,
            HashMap<String, MinPoint> poiMap) {

        LatLng latLng = new LatLng(poi.getLat(), poi.getLng());
        com.androidmapsextensions.MarkerOptions options = new com.androidmapsextensions.MarkerOptions();
        options.position(latLng);
        options.title(poi.getTitle());

        // The icon is built on the calling thread, which can block while loadImageSync fetches an
        // uncached image.
        String iconUrl = FileUtils.getIconUrl(poi.getCode());
        Context ctx = contextRef.get();

        // 1 icon
        BitmapDescriptor icon = loadPoiIcon(iconUrl, ctx, poi.getCode());

        com.androidmapsextensions.Marker clusterItem = clusterManager.addMarker(options);
        // Without an icon the marker keeps the library's default.
        if (icon != null) {
            clusterItem.setIcon(icon);
        }

        clusterItems.add(clusterItem);

        // Maps the new marker's id to its POI for lookups by marker.
        poiMap.put(clusterItem.getId(), poi);
    }

    public void addPoiMarker(
            final com.google.android.gms.maps.GoogleMap googleMap,
            final FeaturedPoi featuredPoi,
            final HashMap<String, FeaturedPoi> poiMap) {

        final MarkerOptions options;
        options = buildMarkerOptions(featuredPoi);

        Context ctx = contextRef.get();

        // The marker is added only when an icon arrives on the main thread; options are built
        // beforehand, and an error just prints its stack trace and adds nothing.
        createIconObservable(ctx, featuredPoi)
                .subscribe(selected -> {
                    if (selected != null) {
                        Marker marker = googleMap.addMarker(options);
                        marker.setIcon(selected);
                        addedMarkers.add(marker);
                        poiMap.put(marker.getId(), featuredPoi);
                    }
                }, throwable -> throwable.printStackTrace());
    }

    public final MarkerOptions buildMarkerOptions(FeaturedPoi featuredPoi) {
        final LatLng latLng = new LatLng(featuredPoi.getLat(), featuredPoi.getLng());
        final MarkerOptions options;
        options = new MarkerOptions();
        options.position(latLng);
        options.title(featuredPoi.getTitle());
        return options;
    }

    /**
     * Returns the cached icon for key code-url when present; otherwise, under the class lock,
     * draws one: tinted pin with the POI image if one loads, tinted pin alone if not, and the
     * plain enlarged pin when code is null.
     */
    public final BitmapDescriptor loadPoiIcon(String iconUrl, Context context, String code) {

        BitmapDescriptor icon;
        String iconKey = code + "-" + iconUrl;
        // Checked outside the lock, so cache hits never wait for a drawing in progress.
        if (markerIconCache.containsKey(iconKey)) {
            icon = markerIconCache.get(iconKey);
        } else synchronized (PoiMarkerManager.class) {
            // Icons load on io threads and on the main thread: one at a time, as the shared
            // bitmaps above are drawn and recycled in place.
            if (poiIconBase == null) {
                // Lazy, since clear may have recycled and nulled it since the last call.
                poiIconBase = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_poi_standard);
            }
            if (scaledPoiIcon == null) {
                scaledPoiIcon = Bitmap.createScaledBitmap(poiIconBase, (int)(poiIconBase.getWidth() * 1.6f), (int)(poiIconBase.getHeight() * 1.8f), false);
            }
            if (code != null) {
                poiColor = FileUtils.getColor(code);
                // The file-cache URI is tried first; only when that fails is the remote URL
                // loaded, and a successful download is written to the file cache for next time.
                String fileCacheKey = FileUtils.getCachedImageUri(context, iconUrl);
                poiImage = ImageLoader.getInstance().loadImageSync(fileCacheKey, imageOptions);
                if (poiImage == null) {
                    poiImage = ImageLoader.getInstance().loadImageSync(iconUrl, imageOptions);
                    if (poiImage != null) {
                        FileUtils.cacheBitmap(iconUrl, poiImage, context);
                    }
                }

                if (poiImage != null) {
                    // Scaled to the base pin size, smaller than the enlarged pin it is drawn on.
                    scaledPoiImage = Bitmap.createScaledBitmap(poiImage, poiIconBase.getWidth(), poiIconBase.getHeight(), false);
                    markerBitmap = Bitmap.createBitmap(scaledPoiIcon.getWidth(), scaledPoiIcon.getHeight(), scaledPoiIcon.getConfig());
                    markerCanvas = new Canvas(markerBitmap);
                    tintPaint = new Paint();
                    // SRC_ATOP colors only pixels the pin already covers, so its outline and
                    // transparency stay.
                    tintPaint.setColorFilter(new PorterDuffColorFilter(poiColor, PorterDuff.Mode.SRC_ATOP));
                    markerCanvas.drawBitmap(scaledPoiIcon, 0f, 0f, tintPaint);

                    Bitmap bmp = markerBitmap;
                    Bitmap bmpScaledMiniPoi = scaledPoiImage;

                    int markerSize = bmp.getWidth();
                    int markerHeight = bmp.getHeight();
                    int miniPoiSize = bmpScaledMiniPoi.getWidth();
                    int miniPoiHeight = bmpScaledMiniPoi.getHeight();

                    // Centered horizontally with the image's center at 35% of the height: a 64 by
                    // 90 marker and a 40 by 50 image give offsets 12 and 6.5.
                    double offsetXLeft = (0.5 * markerSize) - (0.5 * miniPoiSize);
                    double offsetYTop = (0.35 * markerHeight) - (0.5 * miniPoiHeight);

                    Bitmap res = Bitmap.createBitmap(markerSize, markerHeight, bmp.getConfig());

                    Canvas canvas = new Canvas(res);
                    canvas.drawBitmap(bmp, new Matrix(), null);
                    canvas.drawBitmap(bmpScaledMiniPoi, (float)offsetXLeft, (float)offsetYTop, null);

                    // Intermediates are recycled once composed; the descriptor already holds the
                    // pixels of the final bitmap, which stays unrecycled for every later cache hit.
                    bmp.recycle();
                    bmpScaledMiniPoi.recycle();

                    icon = BitmapDescriptorFactory.fromBitmap(res);

                    markerIconCache.put(code + "-" + iconUrl, icon);
                } else {
                    // No image: the tinted pin alone, left uncached so the next call tries the
                    // image loads again.
                    markerBitmap = Bitmap.createBitmap(scaledPoiIcon.getWidth(), scaledPoiIcon.getHeight(), scaledPoiIcon.getConfig());
                    markerCanvas = new Canvas(markerBitmap);
                    tintPaint = new Paint();
                    tintPaint.setColorFilter(new PorterDuffColorFilter(poiColor, PorterDuff.Mode.SRC_ATOP));
                    markerCanvas.drawBitmap(scaledPoiIcon, 0f, 0f, tintPaint);
                    icon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
                }
            } else {
                // Without a code there is no color or image, just the untinted enlarged pin.
                icon = BitmapDescriptorFactory.fromBitmap(scaledPoiIcon);
            }
        }

        return icon;
    }

    /**
     * Adds a marker only for a non-null icon and tracks it for clear; unlike addPoiMarker it
     * records nothing in a POI map.
     */
    public void addMarker(
            final com.google.android.gms.maps.GoogleMap googleMap,
            final MarkerOptions options,
            final BitmapDescriptor icon) {

        final Marker marker;

        if (icon != null) {
            marker = googleMap.addMarker(options);
            marker.setIcon(icon);
            addedMarkers.add(marker);
        }
    }

    /**
     * Removes the tracked markers, then recycles the pin and scratch bitmaps; the icon cache is
     * kept, so later calls reuse its descriptors while the pins are decoded again on demand.
     */
    public void clear() {

        if (addedMarkers != null) {
            for (Marker marker : addedMarkers) {
                marker.remove();
            }
        }

        if (clusterItems != null) {
            for (com.androidmapsextensions.Marker cluster : clusterItems) {
                cluster.remove();
            }
        }

        addedMarkers.clear();

        // Under loadPoiIcon's lock, so no icon is being drawn from the bitmaps recycled here.
        synchronized (PoiMarkerManager.class) {
        if (poiIconBase != null && !poiIconBase.isRecycled()) {
            poiIconBase.recycle();
            poiIconBase = null;
        }
        if (scaledPoiIcon != null && !scaledPoiIcon.isRecycled()) {
            scaledPoiIcon.recycle();
            scaledPoiIcon = null;
        }
        if (poiImage != null && !poiImage.isRecycled()) {
            poiImage.recycle();
            poiImage = null;
        }
        // Often already recycled by loadPoiIcon after composing, hence the isRecycled checks.
        if (scaledPoiImage != null && !scaledPoiImage.isRecycled()) {
            scaledPoiImage.recycle();
            scaledPoiImage = null;
        }
        if (markerBitmap != null && !markerBitmap.isRecycled()) {
            markerBitmap.recycle();
            markerBitmap = null;
        }
        }
    }

    /**
     * Static helper that only prints the stack trace.
     */
    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
