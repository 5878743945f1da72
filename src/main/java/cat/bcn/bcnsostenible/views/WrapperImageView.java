/*
 * Shows a remote or local image in a rectangular ImageView through the shared ImageLoader, using
 * static display options built once by the first instance. setImageUrl cancels this view's pending
 * task and loads the URL resolved by FileUtils.resolveUrl with a fallback listener. The static
 * loadImage loads the string unchanged with a cache listener.
 */
package cat.bcn.bcnsostenible.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import cat.bcn.mapabs.R;

import app.map.ui.ImageCacheListener;
import app.map.ui.ImageFallbackListener;
import app.text.FileUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class WrapperImageView extends ImageView {

    /**
     * Separate from the circle view's options; shared by every WrapperImageView and by loadImage.
     */
    public static DisplayImageOptions displayOptions;

    public WrapperImageView(final Context ctx) {
        super(ctx);
        initOptions();
    }

    public WrapperImageView(final Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initOptions();
    }

    /**
     * Consulted only while the shared options are first built; later instances reuse the result.
     */
    public ImageScaleType getCurrentScaleType() {
        return ImageScaleType.EXACTLY;
    }

    public final void initOptions() {

        if(displayOptions == null) {

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

            builder.showImageOnLoading(R.color.white);
            // A failed load shows placeholder_512, and loading shows the white color resource.
            builder.showImageOnFail(R.drawable.placeholder_512);
            builder.cacheOnDisk(true);
            // Unlike the circle view, cacheInMemory and resetViewBeforeLoading are false and the placeholder differs.
            builder.cacheInMemory(false);
            builder.displayer(new FadeInBitmapDisplayer(400));
            // Uses half the memory of ARGB_8888 per pixel, with no alpha channel.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.resetViewBeforeLoading(false);
            builder.imageScaleType(getCurrentScaleType());

            displayOptions = builder.build();
        }
    }

    public void setImageUrl(String url) {
        // drop any pending load registered for this view
        ImageLoader.getInstance().cancelDisplayTask(this);
        // With a null url the call only cancels, and the current image stays.
        if(url != null) {
            ImageLoader.getInstance().displayImage(FileUtils.resolveUrl(getContext(), url),
                                           this,
                                           displayOptions,
                                           new ImageFallbackListener(this,
                                                                           url));
        }
    }

    public static void loadImage(WrapperImageView imgView, String image) {
        if(imgView != null) {
            ImageLoader.getInstance().displayImage(image,
                    imgView,
                    WrapperImageView.displayOptions,
                    new ImageCacheListener(imgView, image));
        } else {
            // A null view fails at once with NullPointerException rather than reaching
            // ImageLoader.
            throw new NullPointerException();
        }
    }
}
