/*
 * Image-loader callback that, once a bitmap loads, writes it to the app's file cache under the URL
 * given at construction rather than the URI the loader reports, using the circle view's context.
 */
package app.map.ui;

import android.graphics.Bitmap;
import android.view.View;

import cat.bcn.bcnsostenible.views.WrapperCircleImageView;

import app.text.FileUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CircleImageCacheListener extends SimpleImageLoadingListener
{
    public final WrapperCircleImageView imageView;

    public final String imageUrl;

    public CircleImageCacheListener(WrapperCircleImageView imageView, String imageUrl) {
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        FileUtils.cacheBitmap(imageUrl, loadedImage, imageView.getContext());
    }
}
