/*
 * Supplies cluster marker options to the map-extensions clustering: each call draws a round badge
 * showing the marker count, grown and colored by that count, and caches the resulting descriptor
 * per count. The constructor reads all colors and dimensions from resources once into paints and
 * fields. getClusterOptions reuses one ClusterOptions, one Rect and a shared circle paint, so
 * every call returns the same object with only its icon replaced, and calls are not meant to
 * overlap.
 */
package app.map.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.collection.LruCache;

import cat.bcn.mapabs.R;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;

public class ClusterIconFactory implements ClusterOptionsProvider {

    public final ClusterOptions result;

    /**
     * Descriptors keyed by marker count alone; at most 256 counts are kept, least recently used
     * dropped first, so a repeated count skips drawing.
     */
    public final LruCache<Integer, BitmapDescriptor> clusterCache = new LruCache<>(256);

    public final Paint circlePaint;

    public final Paint textPaint;

    public final Rect textBounds = new Rect();

    /**
     * Index i applies from 10^i markers up: 1 to 9, 10 to 99, 100 to 999, then 1000 and more.
     */
    public final int[] clusterColors;

    /**
     * Edge blur; also subtracted from the radius and doubled into the margin so the blur stays
     * inside the bitmap.
     */
    public float blurRadius;

    /**
     * Count that earns the full 180 extra pixels of diameter; larger clusters grow past it in
     * proportion.
     */
    public int maxClusterSize = 0;

    public final Paint shadowPaint;

    public float textBlurRadius;

    public float textPadding;

    public float textShadowDx;

    public float textShadowDy;

    public ClusterIconFactory(Resources res, int maxClusterSize) {
        ClusterOptions options = new ClusterOptions();
        options.anchor(0.5f, 0.5f);
        result = options;
        this.maxClusterSize = maxClusterSize;
        clusterColors = new int[] {
                res.getColor(R.color.map_small),
                res.getColor(R.color.map_medium),
                res.getColor(R.color.map_large),
                res.getColor(R.color.map_xlarge)
        };
        Paint circle = new Paint();
        blurRadius = res.getDimension(R.dimen.ame_default_cluster_circle_blur_radius);
        if (blurRadius > 0) {
            circle.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
        }
        circlePaint = circle;
        float shadowBlurRadius = res.getDimension(R.dimen.ame_default_cluster_circle_shadow_blur_radius);
        Paint shadow = null;
        if (shadowBlurRadius > 0) {
            float dx = res.getDimension(R.dimen.ame_default_cluster_circle_shadow_offset_x);
            float dy = res.getDimension(R.dimen.ame_default_cluster_circle_shadow_offset_y);
            int color = res.getColor(R.color.ame_default_cluster_circle_shadow_color);
            Paint paint = new Paint();
            paint.setShadowLayer(shadowBlurRadius, dx, dy, color);
            shadow = paint;
        }
        shadowPaint = shadow;
        Paint text = new Paint();
        text.setColor(res.getColor(R.color.ame_default_cluster_text_color));
        textBlurRadius = res.getDimension(R.dimen.ame_default_cluster_text_shadow_blur_radius);
        if (textBlurRadius > 0) {
            textShadowDx = res.getDimension(R.dimen.ame_default_cluster_text_shadow_offset_x);
            textShadowDy = res.getDimension(R.dimen.ame_default_cluster_text_shadow_offset_y);
            int shadowColor = res.getColor(R.color.ame_default_cluster_text_shadow_color);
            text.setShadowLayer(textBlurRadius, textShadowDx, textShadowDy, shadowColor);
        }
        text.setTextSize(res.getDimension(R.dimen.ame_default_cluster_text_size));
        text.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint = text;
        textPadding = res.getDimension(R.dimen.ame_default_cluster_text_padding);
    }

    @Override
    public ClusterOptions getClusterOptions(List<Marker> cluster) {
        final int clusterSize = cluster.size();
        BitmapDescriptor res = clusterCache.get(clusterSize);
        if (res == null) {
            // draw icon according to its size

            final String str = String.valueOf(clusterSize);
            textPaint.getTextBounds(str, 0, str.length(), textBounds);
            int txtW = textBounds.width();
            int txtH = textBounds.height();
            // Worked example: text bounds 20 by 14, padding 4 and blur 2 give margin 12 and
            // diagonal about 24.41, so a base of 37 px; with maxClusterSize 100, a 50-marker
            // cluster adds 90 for a 127 px bitmap. The diagonal keeps the text box inside the
            // circle.
            double margin = (textPadding + blurRadius) * 2.0f;
            double diagonal = Math.sqrt((txtH * txtH) + (txtW * txtW));

            float calculatedPixels = (clusterSize / (float) maxClusterSize) * 180;

            int size = (int) Math.ceil(diagonal + margin) + (int) calculatedPixels;
            // A non-positive size leaves the descriptor null, so nothing is cached and the options
            // get a null icon.
            Bitmap bmp = size > 0 ? Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444) : null;
            if (bmp != null) {
                Canvas canvas = new Canvas(bmp);

                // draw bottom circle
                canvas.drawCircle(size / 2f, size / 2f, (size / 2f) - blurRadius, shadowPaint);

                // Scans from the largest threshold down and takes the first reached: 250 markers
                // pass 10^2 but not 10^3, giving index 2. A count below 1 matches none and the
                // shared paint keeps its previous color.
                for (int i = clusterColors.length; --i >= 0; ) {
                    if (clusterSize >= Math.pow(10, i)) {
                        circlePaint.setColor(clusterColors[i]);
                        break;
                    }
                }
                // and the top circle
                canvas.drawCircle(size / 2f, size / 2f, (size / 2f) - blurRadius, circlePaint);

                // write text
                int x = Math.round(((size - textBounds.width()) / 2) - textBounds.left - (textShadowDx / 2));
                // getTextBounds measures from the baseline, so subtracting the negative top moves
                // the baseline down to center the glyphs, as subtracting left does for x; half the
                // shadow offset is removed to center text and shadow together.
                int y = Math.round(((size - textBounds.height()) / 2) - textBounds.top - (textShadowDy / 2));
                canvas.drawText(str, x, y, textPaint);
                res = BitmapDescriptorFactory.fromBitmap(bmp);
            }

             // cache clusters icons
            if (res != null) {
                clusterCache.put(clusterSize, res);
            }
        }
        result.icon(res);

        return result;
    }
}
