/*
 * Image-loader callback for a circle view whose first load may fail: success needs nothing
 * further, while failure starts a second load of the stored URL into the same view.
 */
package app.map.ui;

import android.graphics.Bitmap;
import android.view.View;

import cat.bcn.bcnsostenible.views.WrapperCircleImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CircleImageFallbackListener extends SimpleImageLoadingListener
{
    public final WrapperCircleImageView imageView;

    public final String imageUrl;

    public CircleImageFallbackListener(WrapperCircleImageView imageView, String imageUrl) {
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
        WrapperCircleImageView.loadImage(imageView, imageUrl);
    }
}
