/*
 * Image-loader callback for a plain image view whose first load may fail: success needs nothing
 * further, while failure starts a second load of the stored URL into the same view.
 */
package app.map.ui;

import android.graphics.Bitmap;
import android.view.View;

import cat.bcn.bcnsostenible.views.WrapperImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageFallbackListener extends SimpleImageLoadingListener
{
    public final WrapperImageView imageView;

    public final String imageUrl;

    public ImageFallbackListener(WrapperImageView imageView, String imageUrl) {
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    /**
     * Nothing to do on success; only failure is handled.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        // not cached ones are loaded from their url
        WrapperImageView.loadImage(imageView, imageUrl);
    }
}
